#!/usr/bin/env python3
# Stand-in for the app's config server: answers api/queryConfigByKey and api/getPolicyInfo from data.json, serves the policy pages (the app's bundled ones) under /m/.
"""Usage: python3 config_server.py PORT   (listens on 127.0.0.1; PORT 0 picks a free one)"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

HERE = Path(__file__).resolve().parent
DATA = json.loads((HERE / "data.json").read_text(encoding="utf-8"))
PAGES = HERE.parent.parent / "src" / "main" / "assets"


class Handler(BaseHTTPRequestHandler):
    def reply(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        path = urlsplit(self.path).path
        if path == "/api/queryConfigByKey":
            config = DATA["configs"].get(form.get("key"))
            answer = {"code": 200, **config} if config else {"code": 404, "msg": "no config for this key"}
        elif path == "/api/getPolicyInfo":
            page = DATA["policies"].get(form.get("umengid"))
            answer = {"code": 200, "obj": {"pageUrl": page}} if page else {"code": 404, "msg": "no policy for this umengid"}
        else:
            return self.send_error(404)
        self.reply("application/json; charset=utf-8", json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        path = urlsplit(self.path).path
        name = path[len("/m/"):]
        if not path.startswith("/m/") or "/" in name or not (PAGES / name).is_file():
            return self.send_error(404)
        self.reply("text/html; charset=utf-8", (PAGES / name).read_bytes())


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(f"config server on http://127.0.0.1:{server.server_port}/", flush=True)
    server.serve_forever()
