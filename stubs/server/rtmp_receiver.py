#!/usr/bin/env python3
"""Stand-in for the user's RTMP server (job 25, live streaming of the director's program).

The app streams to the address the user enters, e.g. rtmp://127.0.0.1:<port>/live with the
stream key in its own field; point it at this host. It does what an ingest server does for one
publisher at a time:

  handshake   C0/C1 -> S0/S1/S2, C2 (plain RTMP, version 3)
  connect     answered with Window Acknowledgement Size, Set Peer Bandwidth, Set Chunk Size and
              _result (NetConnection.Connect.Success)
  createStream answered with _result carrying stream id 1
  publish     answered with onStatus NetStream.Publish.Start (a second publish of a key already
              live gets NetStream.Publish.BadName)
  media       audio (8), video (9) and data (18, @setDataFrame/onMetaData) messages are taken in

Every message it receives is recorded, one JSON object a line, in <data>/rtmp-<port>.jsonl:
{"conn", "type", "stream", "time", "size"} plus "values" (the decoded AMF0 values) for command
and data messages and "head" (first bytes, hex) for media. --port 0 takes a free port; the port
is printed as "listening <port>" and written to <data>/rtmp.port.
"""
import argparse
import json
import os
import socket
import struct
import threading


class Amf0:
    """AMF0 values as the app writes them (number, boolean, string, object, null, ECMA array)."""

    @staticmethod
    def decode(buf, pos):
        marker = buf[pos]
        pos += 1
        if marker == 0:
            return struct.unpack(">d", buf[pos:pos + 8])[0], pos + 8
        if marker == 1:
            return buf[pos] != 0, pos + 1
        if marker == 2:
            n = struct.unpack(">H", buf[pos:pos + 2])[0]
            return buf[pos + 2:pos + 2 + n].decode("utf-8", "replace"), pos + 2 + n
        if marker in (3, 8):
            if marker == 8:
                pos += 4
            obj = {}
            while True:
                n = struct.unpack(">H", buf[pos:pos + 2])[0]
                key = buf[pos + 2:pos + 2 + n].decode("utf-8", "replace")
                pos += 2 + n
                if n == 0 and buf[pos] == 9:
                    return obj, pos + 1
                obj[key], pos = Amf0.decode(buf, pos)
        if marker in (5, 6):
            return None, pos
        if marker == 10:
            count = struct.unpack(">I", buf[pos:pos + 4])[0]
            pos += 4
            items = []
            for _ in range(count):
                item, pos = Amf0.decode(buf, pos)
                items.append(item)
            return items, pos
        raise ValueError("AMF0 marker %d" % marker)

    @staticmethod
    def decode_all(buf):
        values, pos = [], 0
        while pos < len(buf):
            value, pos = Amf0.decode(buf, pos)
            values.append(value)
        return values

    @staticmethod
    def encode(value):
        if value is None:
            return b"\x05"
        if isinstance(value, bool):
            return b"\x01" + (b"\x01" if value else b"\x00")
        if isinstance(value, (int, float)):
            return b"\x00" + struct.pack(">d", float(value))
        if isinstance(value, str):
            data = value.encode("utf-8")
            return b"\x02" + struct.pack(">H", len(data)) + data
        if isinstance(value, dict):
            out = b"\x03"
            for key, item in value.items():
                data = key.encode("utf-8")
                out += struct.pack(">H", len(data)) + data + Amf0.encode(item)
            return out + b"\x00\x00\x09"
        raise TypeError(type(value))


class Session:
    def __init__(self, server, sock, number):
        self.server, self.sock, self.number = server, sock, number
        self.in_chunk = 128
        self.out_chunk = 4096
        self.streams = {}
        self.key = None

    def read(self, n):
        data = b""
        while len(data) < n:
            part = self.sock.recv(n - len(data))
            if not part:
                raise EOFError
            data += part
        return data

    def send(self, csid, mtype, stream, payload, time=0):
        header = bytes([csid]) + struct.pack(">I", time)[1:] + struct.pack(">I", len(payload))[1:]
        header += bytes([mtype]) + struct.pack("<I", stream)
        out = header + payload[:self.out_chunk]
        for off in range(self.out_chunk, len(payload), self.out_chunk):
            out += bytes([0xC0 | csid]) + payload[off:off + self.out_chunk]
        self.sock.sendall(out)

    def command(self, stream, *values):
        self.send(3, 20, stream, b"".join(Amf0.encode(v) for v in values))

    def handshake(self):
        c0 = self.read(1)
        if c0[0] != 3:
            raise ValueError("RTMP version %d" % c0[0])
        c1 = self.read(1536)
        s1 = struct.pack(">II", 0, 0) + os.urandom(1528)
        self.sock.sendall(b"\x03" + s1 + c1)
        c2 = self.read(1536)
        if c2 != s1:
            raise ValueError("C2 does not echo S1")

    def messages(self):
        while True:
            first = self.read(1)[0]
            fmt, csid = first >> 6, first & 63
            if csid == 0:
                csid = self.read(1)[0] + 64
            elif csid == 1:
                b = self.read(2)
                csid = b[0] + b[1] * 256 + 64
            st = self.streams.setdefault(csid, {"time": 0, "len": 0, "type": 0, "stream": 0, "data": b"", "delta": 0})
            if fmt < 3:
                ts = int.from_bytes(self.read(3), "big")
                if fmt < 2:
                    st["len"] = int.from_bytes(self.read(3), "big")
                    st["type"] = self.read(1)[0]
                if fmt == 0:
                    st["stream"] = struct.unpack("<I", self.read(4))[0]
                st["ext"] = ts == 0xFFFFFF
                if st["ext"]:
                    ts = struct.unpack(">I", self.read(4))[0]
                if fmt == 0:
                    st["time"] = ts
                else:
                    st["delta"] = ts
                    st["time"] += ts
            elif st.get("ext"):
                self.read(4)
            take = min(self.in_chunk, st["len"] - len(st["data"]))
            st["data"] += self.read(take)
            if len(st["data"]) == st["len"]:
                data, st["data"] = st["data"], b""
                yield st["type"], st["stream"], st["time"], data

    def run(self):
        self.handshake()
        for mtype, stream, time, data in self.messages():
            record = {"conn": self.number, "type": mtype, "stream": stream, "time": time, "size": len(data)}
            if mtype in (17, 18, 20):
                body = data[1:] if mtype == 17 else data
                try:
                    record["values"] = Amf0.decode_all(body)
                except (ValueError, IndexError, struct.error) as error:
                    record["error"] = str(error)
            elif mtype in (1, 3, 4, 5):
                record["head"] = data.hex()
            else:
                record["head"] = data[:8].hex()
            self.server.record(record)
            if mtype == 1:
                self.in_chunk = struct.unpack(">I", data)[0] & 0x7FFFFFFF
            elif mtype in (17, 20):
                self.answer(stream, record.get("values") or [])

    def answer(self, stream, values):
        name = values[0] if values else None
        txn = values[1] if len(values) > 1 else 0
        if name == "connect":
            self.send(2, 5, 0, struct.pack(">I", 2500000))
            self.send(2, 6, 0, struct.pack(">IB", 2500000, 2))
            self.send(2, 1, 0, struct.pack(">I", self.out_chunk))
            self.command(0, "_result", txn,
                         {"fmsVer": "FMS/3,0,1,123", "capabilities": 31},
                         {"level": "status", "code": "NetConnection.Connect.Success",
                          "description": "Connection succeeded.", "objectEncoding": 0})
        elif name == "createStream":
            self.command(0, "_result", txn, None, 1)
        elif name == "publish":
            key = values[3] if len(values) > 3 else None
            if not key or not self.server.claim(key):
                self.command(stream, "onStatus", 0, None,
                             {"level": "error", "code": "NetStream.Publish.BadName", "description": "Stream key in use."})
                return
            self.key = key
            self.command(stream, "onStatus", 0, None,
                         {"level": "status", "code": "NetStream.Publish.Start", "description": "%s is now published." % key})
        elif name in ("deleteStream", "FCUnpublish"):
            self.release()

    def release(self):
        if self.key:
            self.server.unclaim(self.key)
            self.key = None


class Receiver:
    def __init__(self, bind, port, data):
        self.sock = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
        self.sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        self.sock.bind((bind, port))
        self.sock.listen(8)
        self.port = self.sock.getsockname()[1]
        os.makedirs(data, exist_ok=True)
        self.log_path = os.path.join(data, "rtmp-%d.jsonl" % self.port)
        self.lock = threading.Lock()
        self.live = set()
        self.count = 0
        with open(os.path.join(data, "rtmp.port"), "w") as f:
            f.write("%d\n" % self.port)

    def record(self, record):
        with self.lock, open(self.log_path, "a") as f:
            f.write(json.dumps(record) + "\n")

    def claim(self, key):
        with self.lock:
            if key in self.live:
                return False
            self.live.add(key)
            return True

    def unclaim(self, key):
        with self.lock:
            self.live.discard(key)

    def serve(self):
        while True:
            conn, _ = self.sock.accept()
            self.count += 1
            threading.Thread(target=self.handle, args=(conn, self.count), daemon=True).start()

    def handle(self, conn, number):
        session = Session(self, conn, number)
        try:
            session.run()
        except (EOFError, OSError, ValueError):
            pass
        finally:
            session.release()
            conn.close()
            self.record({"conn": number, "closed": True})


def main():
    p = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    p.add_argument("--port", type=int, default=1935, help="0 takes a free port")
    p.add_argument("--bind", default="127.0.0.1")
    p.add_argument("--data", default="target/rtmp-receiver")
    a = p.parse_args()
    receiver = Receiver(a.bind, a.port, a.data)
    print("listening %d" % receiver.port, flush=True)
    receiver.serve()


if __name__ == "__main__":
    main()
