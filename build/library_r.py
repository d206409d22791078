#!/usr/bin/env python3
"""Writes an R class for each AAR: the symbols of the AAR's own R.txt, with the ids of this
app's aapt2 link (R.txt of the link), non-final, in the package that the AAR's manifest names."""
import os
import re
import sys


def read_symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def main():
    linked = read_symbols(sys.argv[1])
    out = sys.argv[2]
    for d in sys.argv[3:]:
        rtxt, manifest = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
            continue
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8", errors="replace").read())
        if not m:
            continue
        package = m.group(1)
        types = {}
        for (rtype, name) in read_symbols(rtxt):
            if (rtype, name) in linked:
                types.setdefault(rtype, []).append((name,) + linked[(rtype, name)])
        if not types:
            continue
        lines = [f"package {package};", "", "public final class R {"]
        for rtype in sorted(types):
            lines.append(f"  public static final class {rtype} {{")
            for name, jtype, value in sorted(types[rtype]):
                lines.append(f"    public static {jtype} {name} = {value};")
            lines.append("  }")
        lines.append("}")
        folder = os.path.join(out, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        target = os.path.join(folder, "R.java")
        if os.path.exists(target) and package == os.environ.get("APP_PACKAGE"):
            continue
        with open(target, "w") as f:
            f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
