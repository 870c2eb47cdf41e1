#!/usr/bin/env python3
"""Stand-in for the update and telemetry servers (api.example, telemetry.example).

The app reads its base addresses from the system properties brariria.api_base (version check,
telemetry of app.capture.UpdateUtils) and brariria.telemetry_base (app.capture3.TelemetryEvents);
point both at this host, e.g. -Dbrariria.api_base=http://127.0.0.1:8765.

  GET  /api/version?platform=android  the release on offer: latest, minimum, apk_url, sha256 and
                                      size of the served file, release notes and message
  GET  /releases/v<latest>/<name>.apk the release file itself
  POST /api/telemetry                 stores the JSON event, one line each, in <data>/telemetry.jsonl

The release file is --apk, or else one this host writes at start (a small zip archive named
ExampleApp-v<latest>.apk); its sha256 and size are computed from the bytes served.
--port 0 takes a free port; the port is printed first as "listening <port>".
"""
import argparse
import hashlib
import json
import os
import threading
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs


def make_release(path, version):
    with zipfile.ZipFile(path, "w") as z:
        z.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nRelease: %s\n" % version)
        z.writestr("release.txt", "Capture Studio stand-in release %s\n" % version)


def main():
    p = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    p.add_argument("--port", type=int, default=8765)
    p.add_argument("--bind", default="127.0.0.1")
    p.add_argument("--data", default="target/update-host")
    p.add_argument("--latest", default="99.0.0", help="version on offer")
    p.add_argument("--minimum", default="", help="lowest version allowed to run (forces an update below it)")
    p.add_argument("--deprecated", action="store_true", help="mark the running versions deprecated")
    p.add_argument("--apk", help="release file to serve (default: one written at start)")
    p.add_argument("--notes", default="Faster capture start-up\nFixes for USB reconnects")
    a = p.parse_args()

    os.makedirs(a.data, exist_ok=True)
    name = "ExampleApp-v%s.apk" % a.latest
    apk = a.apk or os.path.join(a.data, name)
    if not a.apk:
        make_release(apk, a.latest)
    with open(apk, "rb") as f:
        release = f.read()
    sha256 = hashlib.sha256(release).hexdigest()
    events = os.path.join(a.data, "telemetry.jsonl")
    lock = threading.Lock()

    class Handler(BaseHTTPRequestHandler):
        def reply(self, code, body, ctype="application/json"):
            self.send_response(code)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            if self.command != "HEAD":
                self.wfile.write(body)

        def base(self):
            return "http://%s" % (self.headers.get("Host") or "%s:%d" % (a.bind, a.port))

        def do_GET(self):
            url = urlparse(self.path)
            if url.path == "/api/version":
                if parse_qs(url.query).get("platform", [""])[0] != "android":
                    return self.reply(400, b'{"error":"unknown platform"}')
                info = {
                    "latest": a.latest,
                    "minimum": a.minimum,
                    "deprecated": a.deprecated,
                    "download_page_url": self.base() + "/releases/",
                    "apk_url": "%s/releases/v%s/%s" % (self.base(), a.latest, name),
                    "sha256": sha256,
                    "size": len(release),
                    "release_notes": {"en": [n for n in a.notes.split("\n") if n]},
                    "message": {"en": "Version %s is available." % a.latest},
                }
                return self.reply(200, json.dumps(info).encode())
            if url.path == "/releases/v%s/%s" % (a.latest, name):
                return self.reply(200, release, "application/vnd.android.package-archive")
            self.reply(404, b'{"error":"not found"}')

        do_HEAD = do_GET

        def do_POST(self):
            if urlparse(self.path).path != "/api/telemetry":
                return self.reply(404, b'{"error":"not found"}')
            length = int(self.headers.get("Content-Length") or 0)
            try:
                event = json.loads(self.rfile.read(length) or b"null")
            except ValueError:
                return self.reply(400, b'{"error":"invalid json"}')
            if not isinstance(event, dict):
                return self.reply(400, b'{"error":"event must be an object"}')
            with lock, open(events, "a") as f:
                f.write(json.dumps(event, sort_keys=True) + "\n")
            self.reply(200, b'{"ok":true}')

    server = ThreadingHTTPServer((a.bind, a.port), Handler)
    port = server.server_address[1]
    print("listening %d" % port, flush=True)
    print("update host on http://%s:%d (release %s, %d bytes, sha256 %s)" % (a.bind, port, name, len(release), sha256), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
