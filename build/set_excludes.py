#!/usr/bin/env python3
"""Writes the compiler's <excludes> in pom.xml from a list of paths (one a line, relative to the
project or to src/main/java). Usage: build/set_excludes.py LIST"""
import re, sys
names = sorted({l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip()})
pom = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % n for n in names)
pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(<!-- EXCLUDES-END -->)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(names), 'excluded')
