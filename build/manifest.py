#!/usr/bin/env python3
"""Merges the libraries' manifests into the app's, as Android's build does, for Robolectric:
usage: manifest.py APP_MANIFEST OUT LIBRARY_MANIFEST...  Components are merged by name."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])

app_path, out, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_path).getroot()
package = root.get('package')
app = root.find('application')
names = {(e.tag, e.get(A + 'name')): e for e in app}
perms = {e.get(A + 'name') for e in root.findall('uses-permission')}
for path in libs:
    text = open(path, encoding='utf-8').read().replace('${applicationId}', package)
    lib = ET.fromstring(text)
    for perm in lib.findall('uses-permission'):
        if perm.get(A + 'name') not in perms:
            perms.add(perm.get(A + 'name'))
            root.insert(0, perm)
    lib_app = lib.find('application')
    for comp in (lib_app if lib_app is not None else []):
        if comp.get(T + 'node') == 'remove':
            continue
        key = (comp.tag, comp.get(A + 'name'))
        if key not in names:
            names[key] = comp
            app.append(comp)
            continue
        have = {(c.tag, c.get(A + 'name')) for c in names[key]}
        for child in comp:
            if (child.tag, child.get(A + 'name')) not in have and child.get(T + 'node') != 'remove':
                names[key].append(child)
ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)
