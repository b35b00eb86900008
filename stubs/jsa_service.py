#!/usr/bin/env python3
"""Stand-in for the gram sabha upload service and its login service, which cannot be had here.

POST /service/login      {"userId", "password"} -> the sarpanch's place and codes, or 401.
POST /service/uploadJSA  a meeting report as the app's saveForm sends it -> kept as one JSON file
                         per report in the folder given by --store, answered with statusCode "true";
                         a body that is not such a report gets a 4xx with {"message": ...}.

Usage: python3 stubs/jsa_service.py [--port 8765] [--store reports]   (listens on 127.0.0.1)
"""
import argparse
import base64
import binascii
import datetime
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# The sarpanches this stand-in knows: login pair, then the session details the app stores.
USERS = {
    ("sarpanch1", "pass123"): {
        "stateName": "Rajasthan", "zpName": "Jaipur", "blockName": "Sanganer", "villageName": "Bagru",
        "stateCode": "8", "villageCode": "95210", "localBodyCode": "40112",
        "sarpanchId": "101", "sarpanchName": "Ramesh Kumar",
    },
    ("sarpanch2", "pass456"): {
        "stateName": "Bihar", "zpName": "Patna", "blockName": "Danapur", "villageName": "Shivala",
        "stateCode": "10", "villageCode": "237411", "localBodyCode": "81305",
        "sarpanchId": "102", "sarpanchName": "Sunita Devi",
    },
}
KNOWN_SARPANCH_IDS = {int(user["sarpanchId"]) for user in USERS.values()}


class ReportError(ValueError):
    def __init__(self, message, status=400):
        super().__init__(message)
        self.status = status


def check_report(report):
    """Raises ReportError unless the body is a meeting report from a known sarpanch."""
    if not isinstance(report, dict):
        raise ReportError("The report must be a JSON object")
    for key in ("stateCode", "localBodyCode", "createdBy", "noOfParticipants", "noWomon"):
        if not isinstance(report.get(key), int) or isinstance(report.get(key), bool):
            raise ReportError("Missing or invalid " + key)
    try:
        datetime.date.fromisoformat(str(report.get("meetingDate")))
    except ValueError:
        raise ReportError("Missing or invalid meetingDate")
    if report["noOfParticipants"] <= 0 or not 0 <= report["noWomon"] <= report["noOfParticipants"]:
        raise ReportError("Invalid participant counts")
    images = report.get("imageId")
    if not isinstance(images, list) or not images:
        raise ReportError("At least one meeting photo is required")
    for image in images:
        try:
            data = base64.b64decode(image["file"], validate=True)
        except (KeyError, TypeError, binascii.Error):
            raise ReportError("Invalid photo")
        if not data.startswith(b"\xff\xd8"):
            raise ReportError("Photos must be JPEG images")
    if report["createdBy"] not in KNOWN_SARPANCH_IDS:
        raise ReportError("Unknown sarpanch: the report cannot be accepted", 403)


class Handler(BaseHTTPRequestHandler):
    store = "reports"
    lock = threading.Lock()

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")
        except ValueError:
            return self.answer(400, {"message": "The body is not JSON"})
        if self.path == "/service/login":
            return self.login(body)
        if self.path == "/service/uploadJSA":
            return self.upload(body)
        self.answer(404, {"message": "No such service"})

    def login(self, body):
        user = None
        if isinstance(body, dict):
            user = USERS.get((body.get("userId"), body.get("password")))
        if user is None:
            return self.answer(401, {"message": "Invalid user id or password"})
        self.answer(200, dict(user, statusCode="true"))

    def upload(self, report):
        try:
            check_report(report)
        except ReportError as e:
            return self.answer(e.status, {"message": str(e)})
        with Handler.lock:
            os.makedirs(self.store, exist_ok=True)
            number = len(os.listdir(self.store)) + 1
            path = os.path.join(self.store, "report-%d.json" % number)
            with open(path, "w", encoding="utf-8") as f:
                json.dump(report, f)
        self.answer(200, {"statusCode": "true", "message": "Report %d saved" % number})

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--store", default="reports", help="folder that keeps one JSON file per report")
    args = parser.parse_args()
    Handler.store = args.store
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
