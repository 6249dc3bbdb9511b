#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives each resource defined in
src/main/res the number that the committed R.java holds. Run from the project's root after adding
resources: python3 tools/pin_res.py"""
import os, re, glob
R = 'src/main/java/com/lanvelor/main/R.java'
RES = 'src/main/res'
ids = {}
cur = None
for line in open(R, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cur = m.group(1); ids.setdefault(cur, {}); continue
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(-?\w+);', line)
    if m and cur != 'styleable':
        ids[cur][m.group(1)] = int(m.group(2), 0)
defined = set()
for d in os.listdir(RES):
    t = d.split('-')[0]
    p = os.path.join(RES, d)
    if t == 'values':
        for f in glob.glob(p + '/*.xml'):
            if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
            s = open(f, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|integer|bool|attr|string-array|integer-array|array|plurals)\s[^>]*?name="([^"]+)"', s):
                tt = {'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals'}.get(tag, tag)
                defined.add((tt, name))
            for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', s) + [(b, a) for a, b in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', s)]:
                defined.add((typ, name))
    else:
        for f in os.listdir(p):
            defined.add((t, f.split('.')[0]))
            if f.endswith('.xml'):
                for i in re.findall(r'@\+id/(\w+)', open(os.path.join(p, f), encoding='utf-8').read()):
                    defined.add(('id', i))
used_ids = set()
for f in glob.glob('src/main/java/**/*.java', recursive=True) + glob.glob('stubs/java/**/*.java', recursive=True):
    used_ids.update(re.findall(r'R\.id\.(\w+)', open(f, encoding='utf-8', errors='ignore').read()))
for i in used_ids:
    defined.add(('id', i))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- made by tools/pin_res.py: the numbers of R.java -->', '<resources>']
idx = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for t, n in sorted(defined):
    key = n.replace('.', '_')
    if t in ids and key in ids[t]:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[t][key]))
        if t == 'id':
            idx.append('    <item type="id" name="%s"/>' % n)
out.append('</resources>'); idx.append('</resources>')
open(RES + '/values/public.xml', 'w').write('\n'.join(out) + '\n')
open(RES + '/values/ids.xml', 'w').write('\n'.join(idx) + '\n')
