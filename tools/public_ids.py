#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource defined under src/main/res
that src/main/java/com/quarefen/R.java names to R.java's id, so that aapt's ids match it.
Also writes src/main/res/values/ids.xml: declares each @+id of the layouts that no other
values file declares (aapt refuses a public id that only a layout defines).
Run it after adding or removing a resource."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
ids = {}
kind = None
for line in open(os.path.join(root, "src/main/java/com/quarefen/R.java"), encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

defined = {}
declared = set()
layout_ids = set()
def define(kind, name):
    defined[(kind, name.replace(".", "_"))] = name

for f in glob.glob(os.path.join(res, "*/*")):
    folder = os.path.basename(os.path.dirname(f)).split("-")[0]
    name = os.path.basename(f).split(".")[0]
    if folder == "values":
        if os.path.basename(f) in ("public.xml", "ids.xml"):
            continue
        text = open(f, encoding="utf-8").read()
        for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr)\s+name="([^"]+)"', text):
            define({"string-array": "array", "integer-array": "array"}.get(tag, tag), name)
        for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
            define("id", name)
            declared.add(name)
    else:
        define(folder, name)
    if folder == "layout" or folder == "menu":
        for name in re.findall(r'@\+id/(\w+)', open(f, encoding="utf-8").read()):
            define("id", name)
            layout_ids.add(name)

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_ids.py: the ids of src/main/java/com/quarefen/R.java. -->",
         "<resources>"]
for key in sorted(defined, key=lambda k: ids.get(k, 0)):
    if key in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (key[0], defined[key], ids[key]))
lines.append("</resources>")
open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_ids.py: the layouts' ids that no other values file declares. -->",
         "<resources>"]
for name in sorted(layout_ids - declared):
    lines.append('    <item type="id" name="%s" />' % name)
lines.append("</resources>")
open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
