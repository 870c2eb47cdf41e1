#!/usr/bin/env python3
"""Stand-in for the support / diagnostics server (the app's CCDP_API_BASE, default
https://support.example and https://diagnostics.example).

It does the server's work for the app's own clients, app.diagnose.DiagnoseUploader and
com.brariria.capturestudio.diagnose.MyTicketsRepository:
  POST /api/diagnose/upload                 diagnostic bundle (multipart "file") -> new ticket
  GET  /api/diagnose/my-tickets?install_id= tickets of this install (and of installs claimed
                                            under the same e-mail)
  GET  /api/diagnose/my-tickets/{id}        one ticket with its thread
  POST /api/diagnose/my-tickets/{id}        reply (JSON, or multipart with attachments[])
  POST /api/diagnose/ticket/{id}/append     reply with base64 JPEG images
  POST /api/diagnose/claim-request          e-mail a 6-digit code (written to outbox.log)
  POST /api/diagnose/claim                  verify the code, join the install to the e-mail
  GET  /files/{sha256}                      a stored attachment
State lives in one JSON file in the data directory; bundles and attachments are stored beside
it. Start: python3 support_server.py [--port 8765] [--data DIR], then run the app with
CCDP_API_BASE=http://127.0.0.1:8765. --port 0 takes a free port; the port is printed as
"listening <port>".
"""
import argparse
import base64
import hashlib
import io
import json
import os
import random
import re
import string
import threading
import time
import zipfile
from datetime import datetime, timezone
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

INSTALL_ID = re.compile(r"^[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{16}$")
TICKET_ID = re.compile(r"^(T-\d{6}-[A-Z0-9]{4}|JD-[A-Z0-9]{8})$")
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]{2,}$")
IMAGE_TYPES = {"image/jpeg", "image/png", "image/gif", "image/webp"}
CODE_TTL_S = 600
CODE_ATTEMPTS = 5
RESEND_AFTER_S = 60


class Store:
    def __init__(self, data_dir):
        self.dir = data_dir
        os.makedirs(os.path.join(data_dir, "files"), exist_ok=True)
        self.path = os.path.join(data_dir, "state.json")
        self.lock = threading.Lock()
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.state = json.load(f)
        else:
            self.state = {"tickets": {}, "owners": {}, "codes": {}}

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.state, f, indent=1)
        os.replace(tmp, self.path)

    def put_file(self, data):
        digest = hashlib.sha256(data).hexdigest()
        with open(os.path.join(self.dir, "files", digest), "wb") as f:
            f.write(data)
        return digest

    def installs_of(self, install_id):
        """This install plus every install claimed under the same e-mail."""
        for installs in self.state["owners"].values():
            if install_id in installs:
                return set(installs)
        return {install_id}


def now_iso():
    return datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def new_ticket_id(existing):
    while True:
        tid = "T-%s-%s" % (datetime.now(timezone.utc).strftime("%y%m%d"),
                           "".join(random.choice(string.ascii_uppercase + string.digits) for _ in range(4)))
        if tid not in existing:
            return tid


def summary(ticket):
    msgs = ticket["messages"]
    unread = [m for m in msgs if m["from"] != "user" and m["ts"] > ticket.get("read_at", 0)]
    return {
        "ticket_id": ticket["ticket_id"],
        "submitted_at": ticket["submitted_at"],
        "last_message_at": datetime.fromtimestamp(msgs[-1]["ts"], timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ") if msgs else "",
        "user_description": ticket.get("user_description") or "",
        "status": ticket["status"],
        "has_new_reply": bool(unread),
        "unread_count": len(unread),
    }


class Handler(BaseHTTPRequestHandler):
    store = None

    def reply(self, code, obj, headers=None):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = io.BytesIO()
            while True:
                size = int(self.rfile.readline().strip().split(b";")[0], 16)
                if size == 0:
                    self.rfile.readline()
                    break
                data.write(self.rfile.read(size))
                self.rfile.readline()
            return data.getvalue()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def form(self, raw):
        """Multipart form: {name: [(filename, content_type, bytes)]}."""
        head = ("Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type")).encode("latin-1")
        msg = BytesParser(policy=HTTP).parsebytes(head + raw)
        fields = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            fields.setdefault(name, []).append(
                (part.get_filename(), part.get_content_type(), part.get_payload(decode=True) or b""))
        return fields

    def visible(self, ticket_id, install_id):
        ticket = self.store.state["tickets"].get(ticket_id)
        if ticket is None or ticket["install_id"] not in self.store.installs_of(install_id):
            return None
        return ticket

    def do_GET(self):
        url = urlparse(self.path)
        m = re.match(r"^/files/([0-9a-f]{64})$", url.path)
        if m and os.path.exists(os.path.join(self.store.dir, "files", m.group(1))):
            with open(os.path.join(self.store.dir, "files", m.group(1)), "rb") as f:
                data = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "application/octet-stream")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        install_id = parse_qs(url.query).get("install_id", [""])[0]
        if not INSTALL_ID.match(install_id):
            return self.reply(400, {"detail": "invalid_install_id"})
        with self.store.lock:
            if url.path == "/api/diagnose/my-tickets":
                installs = self.store.installs_of(install_id)
                tickets = [t for t in self.store.state["tickets"].values() if t["install_id"] in installs]
                tickets.sort(key=lambda t: t["submitted_at"], reverse=True)
                return self.reply(200, {"tickets": [summary(t) for t in tickets]})
            m = re.match(r"^/api/diagnose/my-tickets/([^/]+)$", url.path)
            if m:
                ticket = self.visible(m.group(1), install_id)
                if ticket is None:
                    return self.reply(404, {"detail": "not_found"})
                ticket["read_at"] = time.time()
                self.store.save()
                return self.reply(200, {
                    "ticket_id": ticket["ticket_id"], "status": ticket["status"],
                    "fix_shipped_version": ticket.get("fix_shipped_version"),
                    "cohort_size": ticket.get("cohort_size", 0), "messages": ticket["messages"],
                })
        self.reply(404, {"detail": "not_found"})

    def do_POST(self):
        path = urlparse(self.path).path
        raw = self.body()
        with self.store.lock:
            if path == "/api/diagnose/upload":
                return self.upload(raw)
            if path == "/api/diagnose/claim-request":
                return self.claim_request(json.loads(raw or b"{}"))
            if path == "/api/diagnose/claim":
                return self.claim(json.loads(raw or b"{}"))
            m = re.match(r"^/api/diagnose/(?:my-tickets/([^/]+)|ticket/([^/]+)/append)$", path)
            if m:
                return self.append(m.group(1) or m.group(2), raw, m.group(2) is not None)
        self.reply(404, {"detail": "not_found"})

    def upload(self, raw):
        files = self.form(raw).get("file")
        try:
            bundle = files[0][2]
            manifest = json.loads(zipfile.ZipFile(io.BytesIO(bundle)).read("manifest.json"))
        except Exception:
            return self.reply(400, {"detail": "invalid bundle"})
        install_id = manifest.get("app_install_id") or ""
        if not INSTALL_ID.match(install_id):
            return self.reply(400, {"detail": "invalid_install_id"})
        state = self.store.state
        tid = new_ticket_id(state["tickets"])
        description = manifest.get("user_description") or ""
        state["tickets"][tid] = {
            "ticket_id": tid, "install_id": install_id, "email": manifest.get("user_email"),
            "error_category": manifest.get("error_category"), "app_version": manifest.get("app_version"),
            "submitted_at": now_iso(), "status": "pending", "user_description": description,
            "bundle_sha256": self.store.put_file(bundle),
            "messages": [{"id": "m1", "from": "user", "via": "app", "ts": int(time.time()),
                          "body": description, "attachments": []}],
        }
        self.store.save()
        self.reply(200, {"ticket_id": tid, "size_bytes": len(bundle)})

    def append(self, ticket_id, raw, images_json):
        if not TICKET_ID.match(ticket_id):
            return self.reply(400, {"detail": "invalid_ticket_id"})
        attachments = []
        if self.headers.get("Content-Type", "").startswith("multipart/"):
            form = self.form(raw)
            install_id = form.get("install_id", [(None, None, b"")])[0][2].decode("utf-8")
            text = form.get("body", [(None, None, b"")])[0][2].decode("utf-8")
            uploads = form.get("attachments[]", [])
        else:
            obj = json.loads(raw or b"{}")
            install_id = obj.get("install_id", "")
            text = obj.get("message" if images_json else "body", "")
            uploads = [(i.get("filename"), i.get("content_type"), base64.b64decode(i.get("data", "")))
                       for i in obj.get("images", [])]
        ticket = self.visible(ticket_id, install_id)
        if ticket is None:
            return self.reply(404, {"detail": "not_found"})
        for name, ctype, data in uploads:
            if ctype not in IMAGE_TYPES or not data:
                return self.reply(413, {"detail": "invalid attachment"})
            digest = self.store.put_file(data)
            attachments.append({"filename": name, "sha256": digest, "content_type": ctype,
                                "size": len(data), "url": "/files/" + digest})
        if not text.strip() and not attachments:
            return self.reply(400, {"detail": "empty or too long"})
        message_id = "m%d" % (len(ticket["messages"]) + 1)
        ticket["messages"].append({"id": message_id, "from": "user", "via": "app", "ts": int(time.time()),
                                   "body": text.strip(), "attachments": attachments})
        self.store.save()
        self.reply(200, {"ok": True} if images_json else {"message_id": message_id})

    def claim_request(self, obj):
        email = (obj.get("email") or "").strip().lower()
        install_id = obj.get("install_id") or ""
        if not INSTALL_ID.match(install_id):
            return self.reply(400, {"detail": "invalid_install_id"})
        if not EMAIL.match(email):
            return self.reply(400, {"detail": "invalid_email"})
        pending = self.store.state["codes"].get(email)
        wait = int(pending["sent_at"] + RESEND_AFTER_S - time.time()) if pending else 0
        if wait > 0:
            return self.reply(429, {"detail": "rate_limited"}, {"Retry-After": str(wait)})
        code = "%06d" % random.randrange(1000000)
        self.store.state["codes"][email] = {"code": code, "install_id": install_id, "sent_at": time.time(),
                                            "attempts_left": CODE_ATTEMPTS}
        with open(os.path.join(self.store.dir, "outbox.log"), "a", encoding="utf-8") as f:
            f.write("%s to=%s code=%s\n" % (now_iso(), email, code))
        self.store.save()
        self.reply(200, {"next_request_after": RESEND_AFTER_S})

    def claim(self, obj):
        email = (obj.get("email") or "").strip().lower()
        install_id = obj.get("install_id") or ""
        codes = self.store.state["codes"]
        pending = codes.get(email)
        if pending is None or pending["install_id"] != install_id or time.time() - pending["sent_at"] > CODE_TTL_S:
            codes.pop(email, None)
            self.store.save()
            return self.reply(410, {"detail": "code_expired_or_no_pending"})
        if obj.get("code") != pending["code"]:
            pending["attempts_left"] -= 1
            if pending["attempts_left"] <= 0:
                codes.pop(email)
            self.store.save()
            return self.reply(401, {"attempts_left": max(pending["attempts_left"], 0)})
        codes.pop(email)
        owners = self.store.state["owners"]
        installs = set(owners.get(email, [])) | {install_id}
        # Installs that sent tickets with this e-mail join it as well.
        tickets = self.store.state["tickets"].values()
        installs |= {t["install_id"] for t in tickets if (t.get("email") or "").lower() == email}
        owners[email] = sorted(installs)
        merged = sum(1 for t in tickets if t["install_id"] in installs and t["install_id"] != install_id)
        self.store.save()
        self.reply(200, {"merged_ticket_count": merged, "install_ids_now_owned": len(installs)})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", default=os.path.join(os.getcwd(), "support-data"))
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
