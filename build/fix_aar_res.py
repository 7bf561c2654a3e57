#!/usr/bin/env python3
"""Copies the resources of each unpacked AAR, rewriting the aapt2-era syntax that Debian's aapt v1
rejects, and prints one `-S <dir>` a resource folder for aapt's command line.

usage: fix_aar_res.py <file listing the unpacked AAR folders> <output folder>
"""
import os
import re
import shutil
import sys

listing, out = sys.argv[1], sys.argv[2]
shutil.rmtree(out, ignore_errors=True)

macros = {}
sources = []
for line in open(listing):
    d = line.strip()
    res = os.path.join(d, "res")
    if d and os.path.isdir(res) and os.listdir(res):
        sources.append((d, res))

# macros first: they may be used by any library
for d, res in sources:
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                text = open(os.path.join(root, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()


def fix_styleable(m):
    seen = set()
    body = []
    for attr in re.finditer(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', m.group(2), re.S):
        a = attr.group(0)
        name = re.search(r'name="([^"]+)"', a).group(1)
        if name in seen:
            continue
        seen.add(name)
        if name.startswith("android:"):
            a = re.sub(r'\s+format="[^"]*"', "", a)
        body.append(a)
    return m.group(1) + "\n    ".join(body) + "</declare-styleable>"


def fix(text, values):
    text = text.replace('"@id/', '"@+id/')
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    if values:
        text = re.sub(r'<!--.*?-->', "", text, flags=re.S)
        text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([-0-9.]+%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', fix_styleable, text,
                      flags=re.S)
    return text


for d, res in sources:
    dest = os.path.join(out, os.path.basename(d), "res")
    for root, _, files in os.walk(res):
        rel = os.path.relpath(root, res)
        os.makedirs(os.path.join(dest, rel), exist_ok=True)
        for f in files:
            src, dst = os.path.join(root, f), os.path.join(dest, rel, f)
            if f.endswith(".xml"):
                text = open(src, encoding="utf-8").read()
                open(dst, "w", encoding="utf-8").write(fix(text, rel.startswith("values")))
            else:
                shutil.copyfile(src, dst)
    print("-S", dest)
