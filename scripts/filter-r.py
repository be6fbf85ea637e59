"""Cuts each library's copy of R (written whole by aapt's --extra-packages) down to the names in its R.txt.

Reads lines "package path/to/R.txt" on standard input; the generated sources folder is the argument.
"""
import os
import re
import sys

FIELD = re.compile(r'\s*public static final int(\[\])? (\w+)\s*=')
CLASS = re.compile(r'\s*public static final class (\w+) \{')


def names(r_txt):
    kept = set()
    if os.path.exists(r_txt):
        with open(r_txt) as f:
            for line in f:
                parts = line.split()
                if len(parts) >= 3:
                    kept.add((parts[1], parts[2]))
    return kept


def cut(path, kept):
    out, kind, skipping, comment = [], None, False, False
    with open(path) as f:
        for line in f:
            stripped = line.strip()
            if comment or stripped.startswith('/*'):
                comment = not stripped.endswith('*/')
                continue
            if stripped == '@Deprecated':
                continue
            if skipping:
                skipping = not stripped.endswith('};')
                continue
            match = CLASS.match(line)
            if match:
                kind = match.group(1)
            match = FIELD.match(line)
            if match and (kind, match.group(2)) not in kept:
                skipping = bool(match.group(1)) and not stripped.endswith('};')
                continue
            out.append(line)
    with open(path, 'w') as f:
        f.writelines(out)


for entry in sys.stdin:
    package, r_txt = entry.split()
    cut(os.path.join(sys.argv[1], *package.split('.'), 'R.java'), names(r_txt))
