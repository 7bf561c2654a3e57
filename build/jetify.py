#!/usr/bin/env python3
"""Rewrites the old support-library names (android/support/...) in the class files of one jar to
their AndroidX names, in place, as the Android build's Jetifier does for a library published
against the support library (SmartRefreshLayout, ARouter). Only the class names below are mapped; a jar
without them is left untouched."""
import io
import struct
import sys
import zipfile

MAP = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
    (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
    (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
    (b"android/support/v4/app/ActivityCompat", b"androidx/core/app/ActivityCompat"),
    (b"android/support/v4/app/ActivityOptionsCompat", b"androidx/core/app/ActivityOptionsCompat"),
    (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
    (b"android/support/v4/view/animation/", b"androidx/interpolator/view/animation/"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/", b"androidx/core/view/"),
    (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
]
MAP += [(a.replace(b"/", b"."), b.replace(b"/", b".")) for a, b in MAP]


def rewrite(data):
    out = io.BytesIO()
    out.write(data[:8])
    count = struct.unpack(">H", data[8:10])[0]
    out.write(data[8:10])
    pos, i, changed = 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + n]
            new = text
            for a, b in MAP:
                new = new.replace(a, b)
            changed |= new != text
            out.write(bytes([1]) + struct.pack(">H", len(new)) + new)
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
                    18: 4, 19: 2, 20: 2}[tag]
            out.write(data[pos:pos + 1 + size])
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out.write(data[pos:])
    return out.getvalue(), changed


def main(path):
    with zipfile.ZipFile(path) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    result, any_changed = [], False
    for info, data in entries:
        if info.filename.endswith(".class") and (b"android/support/" in data or b"android.support." in data):
            data, changed = rewrite(data)
            any_changed |= changed
        result.append((info, data))
    if any_changed:
        with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
            for info, data in result:
                z.writestr(info, data)


if __name__ == "__main__":
    for jar in sys.argv[1:]:
        main(jar)
