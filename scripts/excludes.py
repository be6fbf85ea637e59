#!/usr/bin/env python3
"""Recomputes the <excludes> list of pom.xml's copy-sources execution, in the checkout it is run from.

usage: python3 scripts/excludes.py [--scratch] [PREFIX ...]
  PREFIX ...  paths under src/main/java (files or folders, e.g. via/rider/infra/) to try to bring back in:
              their entries are dropped from the list (a folder/** entry that overlaps is expanded to files).
  --scratch   start from an empty list (every file tried; takes several rounds).
Then it compiles (mvn -o compile, MAVEN_OPTS empty) round after round, adding each file that fails to the list,
until the build passes (each round from empty class folders, so no stale class hides a failure); then it folds fully excluded folders back into folder/** entries and writes pom.xml.
Prints the files that came in and the ones that stayed out. Log of the last round: target/excludes-last.log
"""
import os, re, shutil, subprocess, sys

root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
SRC = 'src/main/java'
allfiles = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs)
pom = open('pom.xml').read()
m = re.search(r'(<excludes>)(.*?)(\n\s*</excludes>)', pom, re.S)
entries = re.findall(r'<exclude>([^<]+)</exclude>', m.group(2))
args = sys.argv[1:]
scratch = '--scratch' in args
prefixes = [a for a in args if a != '--scratch']

def expand(es):
    out = set()
    for e in es:
        if e.endswith('/**'):
            d = e[:-2]
            out |= {f for f in allfiles if f.startswith(d)}
        else:
            out.add(e)
    return out

before = expand(entries)
ex = set() if scratch else {f for f in before if not any(f.startswith(p) for p in prefixes)}
# new files inside a folder/** entry that is not being retried stay out too
if not scratch:
    for e in entries:
        if e.endswith('/**') and not any(e[:-2].startswith(p) or p.startswith(e[:-2]) for p in prefixes):
            ex |= {f for f in allfiles if f.startswith(e[:-2])}

def write(es):
    full = set()
    dirs = {}
    for f in allfiles:
        parts = f.split('/')
        for i in range(1, len(parts)):
            dirs.setdefault('/'.join(parts[:i]), []).append(f)
    covered = []
    for d in sorted(dirs, key=lambda d: (d.count('/'), d)):
        if any(d.startswith(c + '/') for c in covered):
            continue
        if all(f in es for f in dirs[d]):
            covered.append(d)
    items = sorted([c + '/**' for c in covered] +
                   [f for f in es if not any(f.startswith(c + '/') for c in covered)])
    body = ''.join(f'\n                    <exclude>{e}</exclude>' for e in items)
    text = open('pom.xml').read()
    text = re.sub(r'<excludes>.*?(\n\s*</excludes>)', lambda mm: '<excludes>' + body + mm.group(1), text, count=1, flags=re.S)
    open('pom.xml', 'w').write(text)

for rnd in range(40):
    write(ex)
    shutil.rmtree('target/classes', ignore_errors=True)
    if os.path.exists('target/android-prepare.stamp'):
        os.remove('target/android-prepare.stamp')
    r = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True,
                       env={**os.environ, 'MAVEN_OPTS': ''})
    os.makedirs('target', exist_ok=True)
    open('target/excludes-last.log', 'w').write(r.stdout + r.stderr)
    errors = '\n'.join(l for l in r.stdout.splitlines() if l.startswith(('[ERROR]', 'e:')))
    bad = set(re.findall(r'target/src/main/(\S+?\.(?:java|kt))', errors)) - ex
    print(f'round {rnd}: rc {r.returncode}, {len(bad)} more files out', flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print('build fails outside src/main/java; see target/excludes-last.log')
        sys.exit(1)
    ex |= bad
write(ex)
came = sorted(set(allfiles) - ex - (set(allfiles) - before))
print('came in:', len(came)); [print('  +', f) for f in came]
out = sorted(f for f in ex if any(f.startswith(p) for p in prefixes))
print('still out under the prefixes:', len(out)); [print('  -', f) for f in out]
