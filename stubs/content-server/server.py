#!/usr/bin/env python3
"""Stand-in for the app's content server, which can't be had here.

Serves each module from data/<module>.json (a data version and items, each with an updated_at;
a locations module also has categories), read anew on every request:

  GET /<module>/version?data_version=N&last_updated_at=T
      {"data_version", "current_timestamp", "download_type"}: FULL for a client at version 0,
      else INCREMENTAL.
  GET /<module>/data?download_type=D&data_version=N&last_updated_at=T&offset=K
      {"data_version", "current_timestamp", "total_items", "items"[, "categories"]}: FULL matches
      all items, INCREMENTAL those updated after T (all of them when T is empty); a page of
      PAGE_SIZE items from K; total_items counts the matches.

Timestamps are ISO-8601 UTC. Start: python3 stubs/content-server/server.py --port 8080
(--port 0 takes a free port; the first line printed names the address).
"""
import argparse
import json
import os
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 4


def now():
    return datetime.now(timezone.utc).isoformat(timespec="milliseconds").replace("+00:00", "Z")


def parse_time(value):
    return datetime.fromisoformat(value.replace("Z", "+00:00"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {name: values[0] for name, values in parse_qs(url.query, keep_blank_values=True).items()}
        parts = url.path.strip("/").split("/")
        path = os.path.join(self.server.data_dir, parts[0] + ".json")
        if len(parts) != 2 or parts[1] not in ("version", "data") or not os.path.isfile(path):
            return self.answer(404, {"error": "no such module or call: " + url.path})
        try:
            with open(path, encoding="utf-8") as f:
                module = json.load(f)
            if parts[1] == "version":
                first = int(query.get("data_version") or 0) == 0
                return self.answer(200, {"data_version": module["data_version"], "current_timestamp": now(),
                                         "download_type": "FULL" if first else "INCREMENTAL"})
            items = module["items"]
            since = query.get("last_updated_at", "")
            if query.get("download_type") == "INCREMENTAL" and since:
                items = [item for item in items if parse_time(item["updated_at"]) > parse_time(since)]
            offset = int(query.get("offset") or 0)
            page = {"data_version": module["data_version"], "current_timestamp": now(),
                    "total_items": len(items), "items": items[offset:offset + PAGE_SIZE]}
            if "categories" in module:
                page["categories"] = module["categories"]
            self.answer(200, page)
        except ValueError as e:
            self.answer(400, {"error": str(e)})

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="Stand-in content server")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    args = parser.parse_args()
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    server.data_dir = args.data
    print("serving %s on http://localhost:%d/" % (args.data, server.server_address[1]), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
