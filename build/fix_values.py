#!/usr/bin/env python3
"""Rewrites the build's copy of AAR values files so that Debian's aapt (v1) reads them:
an id used before it is declared is declared where used (@+id); <id name=x/> becomes <item type="id" name=x/>; an attr defined twice keeps its first definition
(later ones become plain references, or go at top level); a format on a framework attr goes;
framework attrs newer than framework-res (android:lStar) become plain app attrs."""
import glob, re, sys
import xml.etree.ElementTree as ET

for prefix, uri in (('android', 'http://schemas.android.com/apk/res/android'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('xliff', 'urn:oasis:names:tc:xliff:document:1.2'),
                    ('app', 'http://schemas.android.com/apk/res-auto')):
    ET.register_namespace(prefix, uri)

NEWER = {'android:lStar'}
defined = set()
lstar = False


def is_definition(attr):
    return attr.get('format') is not None or len(attr) > 0


def fix_attr(attr, in_styleable):
    """Returns False when the element is to be dropped."""
    global lstar
    name = attr.get('name')
    if name in NEWER:
        attr.set('name', name.replace(':', '_'))
        for k in list(attr.attrib):
            if k != 'name':
                del attr.attrib[k]
        lstar = True
        return True
    if name.startswith('android:'):
        if 'format' in attr.attrib:
            del attr.attrib['format']
        for c in list(attr):
            attr.remove(c)
        return True
    if is_definition(attr):
        if name in defined:
            if not in_styleable:
                return False
            if 'format' in attr.attrib:
                del attr.attrib['format']
            for c in list(attr):
                attr.remove(c)
        else:
            defined.add(name)
    return True


def fix(path):
    text = open(path, encoding='utf-8').read()
    if '<attr' not in text and '<id ' not in text and 'lStar' not in text:
        return
    root = ET.fromstring(text)
    for el in list(root):
        if el.tag == 'id':
            el.tag = 'item'
            el.set('type', 'id')
        elif el.tag == 'attr':
            if not fix_attr(el, False):
                root.remove(el)
        elif el.tag == 'declare-styleable':
            for a in list(el):
                if a.tag == 'attr':
                    fix_attr(a, True)
        elif el.tag == 'style':
            for item in list(el):
                if item.get('name') in NEWER:
                    el.remove(item)
    open(path, 'w', encoding='utf-8').write(ET.tostring(root, encoding='unicode'))


dirs = sys.argv[1:]
for d in dirs:
    for path in glob.glob(d + '/layout*/*.xml'):
        text = open(path, encoding='utf-8').read()
        if '"@id/' in text:
            open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
    for path in sorted(glob.glob(d + '/values*/*.xml')):
        fix(path)
if lstar and dirs:
    with open(dirs[0] + '/values/zz_lstar.xml', 'w') as f:
        f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
