#!/usr/bin/env python3
"""Writes plain placeholder art: one solid rectangle per PNG.
python3 tools/placeholder_png.py src/main/res/drawable/NAME.png RRGGBB [WIDTH HEIGHT]"""
import struct, sys, zlib

def write_png(path, rgb, width=48, height=48):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    raw = b''.join(b'\x00' + bytes((r, g, b)) * width for _ in range(height))
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)
    with open(path, 'wb') as out:
        out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
                  + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

if __name__ == '__main__':
    args = sys.argv[1:]
    write_png(args[0], args[1], *(int(a) for a in args[2:4]))
