#!/usr/bin/env python3
"""git merge driver for excluded-sources.txt (set up by build/setup-merge.sh).

A file stays excluded only where both sides still exclude it; lines that either side added stay.
usage: merge_excluded.py BASE OURS THEIRS  (writes the result to OURS)
"""
import sys

base, ours, theirs = (set(l.rstrip("\n") for l in open(p) if l.strip()) for p in sys.argv[1:4])
result = (ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], "w").write("".join(l + "\n" for l in sorted(result)))
