#!/usr/bin/env python3
"""Writes a copy of the Compose compiler plugin (kotlin-compose-compiler-plugin-embeddable) that
runs in kotlin-maven-plugin's compiler: the embeddable plugin names the IntelliJ classes under
their relocated package org.jetbrains.kotlin.com.intellij, the plain compiler holds them as
com.intellij. Only the class files' constant pools are rewritten. Usage: unshade_compose.py in out"""
import struct, sys, zipfile

OLD = (b"org/jetbrains/kotlin/com/intellij/", b"org.jetbrains.kotlin.com.intellij.")
NEW = (b"com/intellij/", b"com.intellij.")


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, pos = 1, 10
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in zip(OLD, NEW):
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out)


with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item)
        if item.filename.endswith(".class"):
            data = rewrite(data)
        dst.writestr(item, data)
