// Stand-in for ARouter's launcher (com.alibaba:arouter-api). Its route table is generated at build
// time by ARouter's annotation processor from the @Route classes, which this Kotlin build doesn't
// run, and filled by ARouter.init from the APK's dex files, which don't exist here. So no path has a
// route: build(path).navigation() does what ARouter does for an unknown path, it logs
// "no route matched" and opens nothing.
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
