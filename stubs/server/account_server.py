#!/usr/bin/env python3
"""Stand-in for the account / store server (sign-in and billing service; the app's account base,
default https://store.global-store.example/wp-json/store/v1, set with the system property
brariria.account_base).

The app takes its account base over HTTPS only (AccountEndpointResolver), so this serves HTTPS with
a certificate made for this machine at start (openssl), and writes a Java trust store holding it
(keytool) for the JVM that runs the app (-Djavax.net.ssl.trustStore=DATA/trust.p12
-Djavax.net.ssl.trustStorePassword=changeit). It answers what the app's account calls need, for a
fresh, unpaid account:
  POST auth/request-code      e-mail a 6-digit sign-in code (written to outbox.log)
  POST auth/verify-code       check the code; a native OAuth code for the app's PKCE challenge
  POST auth/phone/request-code, auth/phone/verify-code   the same by SMS (outbox.log)
  POST auth/login             e-mail and password: refused, as accounts made here have no password
  POST oauth/token            authorization_code (PKCE S256 checked) -> tokens
  POST oauth/refresh          refresh_token -> a new access token (the refresh token stays)
  POST oauth/revoke           retire a refresh token
  GET  me/profile, profile    the signed-in account's profile
  GET  membership-plans       the plans and the trial policy
  POST me/pro-trial, trials/claim   record the trial claim (the membership stays free: no licence
                              is ever granted or signed here)
  POST me/first-frame         recorded
  POST me/delete              erase the account with its tokens; the same login later makes a new one
  GET  me/entitlements        the free state, unsigned
No purchase is ever paid here. State lives in one JSON file in the data directory.
Start: python3 account_server.py [--port 8443] [--data DIR], then run the app with
-Dbrariria.account_base=https://127.0.0.1:PORT/v1 and the trust store above.
--port 0 takes a free port; the port is printed first as "listening <port>".
"""
import argparse
import base64
import hashlib
import json
import os
import random
import re
import secrets
import ssl
import subprocess
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]{2,}$")
PHONE = re.compile(r"^1[3-9][0-9]{9}$")
CODE_TTL_S = 600
ACCESS_TTL_S = 3600


def uuid7():
    ms = int(time.time() * 1000)
    rand = secrets.randbits(74)
    value = (ms << 80) | (0x7 << 76) | ((rand >> 62) << 64) | (0b10 << 62) | (rand & ((1 << 62) - 1))
    return str(uuid.UUID(int=value))


class Store:
    def __init__(self, data_dir):
        self.dir = data_dir
        os.makedirs(data_dir, exist_ok=True)
        self.path = os.path.join(data_dir, "state.json")
        self.lock = threading.Lock()
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.state = json.load(f)
        else:
            self.state = {"accounts": {}, "codes": {}, "grants": {}, "refresh": {}, "access": {}, "claims": []}

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.state, f, indent=1)
        os.replace(tmp, self.path)

    def outbox(self, line):
        with open(os.path.join(self.dir, "outbox.log"), "a", encoding="utf-8") as f:
            f.write(line + "\n")

    def account_for(self, login):
        accounts = self.state["accounts"]
        for account_id, account in accounts.items():
            if account["login"] == login:
                return account_id
        account_id = uuid7()
        email = login if "@" in login else ""
        accounts[account_id] = {"login": login, "email": email, "name": login.split("@")[0],
                                "registered": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())}
        return account_id

    def issue_tokens(self, account_id):
        access, refresh = secrets.token_urlsafe(32), secrets.token_urlsafe(32)
        self.state["access"][access] = {"account_id": account_id, "expires": time.time() + ACCESS_TTL_S}
        self.state["refresh"][refresh] = {"account_id": account_id}
        return {"access_token": access, "refresh_token": refresh, "token_type": "Bearer",
                "expires_in": ACCESS_TTL_S, "account_id": account_id}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        print("%s %s" % (self.command, self.path), flush=True)

    def send_json(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
            return {k: v[0] for k, v in parse_qs(raw).items()}
        return json.loads(raw) if raw else {}

    def route(self):
        path = urlparse(self.path).path
        return path.split("/v1/", 1)[1] if "/v1/" in path else path.lstrip("/")

    def bearer_account(self):
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        grant = self.store.state["access"].get(token)
        if not grant or grant["expires"] < time.time():
            return None
        return grant["account_id"]

    def do_GET(self):
        route = self.route()
        with self.store.lock:
            if route == "membership-plans":
                return self.send_json(200, plans())
            account_id = self.bearer_account()
            if account_id is None:
                return self.send_json(401, {"code": "UNAUTHORIZED"})
            account = self.store.state["accounts"][account_id]
            if route in ("me/profile", "profile"):
                return self.send_json(200, {"account_id": account_id, "email": account["email"],
                                            "name": account["name"], "home_region": "global",
                                            "registered": account["registered"], "identities": []})
            if route == "me/entitlements":
                # The free state, unsigned: the app's lease check refuses it, as it must.
                return self.send_json(200, {"schema_version": 2, "account_id": account_id,
                                            "tier": "free", "entitlements": [], "lease": None})
        return self.send_json(404, {"code": "not_found"})

    def do_POST(self):
        route = self.route()
        body = self.body()
        st = self.store.state
        with self.store.lock:
            try:
                if route in ("auth/request-code", "auth/phone/request-code"):
                    login = (body.get("email") or body.get("phone") or "").strip().lower()
                    if not (EMAIL.match(login) or PHONE.match(login)):
                        return self.send_json(400, {"code": "brariria_auth_bad_email" if "email" in body else "PHONE_INVALID"})
                    code = "%06d" % random.randrange(10**6)
                    st["codes"][login] = {"code": code, "expires": time.time() + CODE_TTL_S}
                    self.store.outbox("%s sign-in code for %s: %s" % (time.strftime("%H:%M:%S"), login, code))
                    return self.send_json(200, {"ok": True, "ttl": CODE_TTL_S})
                if route in ("auth/verify-code", "auth/phone/verify-code"):
                    login = (body.get("email") or body.get("phone") or "").strip().lower()
                    entry = st["codes"].get(login)
                    if not entry or entry["expires"] < time.time() or entry["code"] != str(body.get("code", "")).strip():
                        return self.send_json(400, {"code": "brariria_auth_bad_code"})
                    del st["codes"][login]
                    oauth = body.get("nativeOAuth") or {}
                    grant = secrets.token_urlsafe(24)
                    st["grants"][grant] = {"account_id": self.store.account_for(login),
                                           "challenge": oauth.get("code_challenge"),
                                           "expires": time.time() + 300}
                    return self.send_json(200, {"ok": True, "nativeOAuth": {"code": grant, "state": oauth.get("state")}})
                if route == "auth/login":
                    return self.send_json(401, {"code": "brariria_auth_bad_credentials"})
                if route == "oauth/token":
                    grant = st["grants"].pop(body.get("code", ""), None)
                    verifier = body.get("code_verifier", "")
                    digest = base64.urlsafe_b64encode(hashlib.sha256(verifier.encode()).digest()).rstrip(b"=").decode()
                    if not grant or grant["expires"] < time.time() or grant["challenge"] != digest:
                        return self.send_json(400, {"error": "invalid_grant"})
                    return self.send_json(200, self.store.issue_tokens(grant["account_id"]))
                if route == "oauth/refresh":
                    # A new access token; the session keeps its refresh token until it is revoked.
                    refresh = body.get("refresh_token", "")
                    grant = st["refresh"].get(refresh)
                    if not grant:
                        return self.send_json(401, {"code": "TOKEN_INACTIVE"})
                    access = secrets.token_urlsafe(32)
                    st["access"][access] = {"account_id": grant["account_id"], "expires": time.time() + ACCESS_TTL_S}
                    return self.send_json(200, {"access_token": access, "refresh_token": refresh, "token_type": "Bearer",
                                                "expires_in": ACCESS_TTL_S, "account_id": grant["account_id"]})
                if route == "oauth/revoke":
                    st["refresh"].pop(body.get("token", ""), None)
                    st["access"].pop(body.get("token", ""), None)
                    return self.send_json(200, {"ok": True})
                account_id = self.bearer_account()
                if account_id is None:
                    return self.send_json(401, {"code": "UNAUTHORIZED"})
                if route in ("me/pro-trial", "trials/claim"):
                    already = any(c["account_id"] == account_id for c in st["claims"])
                    now = time.time()
                    if not already:
                        st["claims"].append({"account_id": account_id, "at": now})
                    started = next(c["at"] for c in st["claims"] if c["account_id"] == account_id)
                    return self.send_json(200, {"ok": True, "claimed": True, "idempotent": already,
                                                "started_at": iso(started), "expires_at": iso(started + 7 * 86400)})
                if route == "me/first-frame":
                    return self.send_json(200, {"ok": True})
                if route == "me/delete":
                    del st["accounts"][account_id]
                    for table in ("access", "refresh", "grants"):
                        st[table] = {k: v for k, v in st[table].items() if v["account_id"] != account_id}
                    return self.send_json(200, {"ok": True})
                return self.send_json(404, {"code": "not_found"})
            finally:
                self.store.save()


def iso(t):
    return time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime(t))


def plans():
    return {"version": 1,
            "plans": [{"id": "pro.global.annual", "tier": "pro", "billing_period": "year", "duration_months": 12,
                       "checkout_available": True, "amount": "29.99", "currency": "USD"},
                      {"id": "ultra.global.annual", "tier": "ultra", "billing_period": "year", "duration_months": 12,
                       "checkout_available": True, "amount": "59.99", "currency": "USD"}],
            "trial_policy": {"enabled": True, "days": 7, "revision": "1", "start_event": "explicit_claim"}}


def tls(data_dir):
    """A certificate for this machine, and a Java trust store holding it."""
    cert, key, trust = (os.path.join(data_dir, n) for n in ("cert.pem", "key.pem", "trust.p12"))
    if not os.path.exists(cert):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                        "-subj", "/CN=localhost", "-addext", "subjectAltName=IP:127.0.0.1,DNS:localhost",
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
        if os.path.exists(trust):
            os.remove(trust)
    if not os.path.exists(trust):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "account", "-file", cert,
                        "-keystore", trust, "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8443)
    parser.add_argument("--data", default="account-data")
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.socket = tls(args.data).wrap_socket(server.socket, server_side=True)
    port = server.server_address[1]
    print("listening %d" % port, flush=True)
    print("account stand-in on https://127.0.0.1:%d/v1" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
