#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that src/main/res declares under a name and
type that stand in one of the original id tables (de/talnolor/*/R$*.java) keeps that table's id."""
import glob, os, re, xml.etree.ElementTree as ET

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
tables = {}
for path in glob.glob(os.path.join(root, 'src/main/java/de/talnolor/*/R$*.java')):
    kind = path.rsplit('$', 1)[1][:-5]
    for name, value in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(path).read()):
        tables.setdefault(kind, {})[name] = int(value, 0)

res = os.path.join(root, 'src/main/res')
declared = set()
for path in glob.glob(os.path.join(res, '*/*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    if folder == 'values':
        if path.endswith('public.xml'):
            continue
        for e in ET.parse(path).getroot():
            declared.add((e.get('type') or e.tag, e.get('name')))
    else:
        declared.add((folder, os.path.basename(path).split('.')[0]))

pins = sorted((tables[k][n], k, n) for k, n in declared if n in tables.get(k, {}))
with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_ids.py -->\n<resources>\n')
    for value, kind, name in pins:
        out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
    out.write('</resources>\n')
