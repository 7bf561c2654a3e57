// Stand-in for the media engine's raw-to-MP4 converter (com.cmmf.Raw2Mp4.CMMFRaw2Mp4, native),
// which no registry serves. It would turn the raw stream of a recording read from a device into an
// MP4 file, telling its progress. No raw stream arrives here: a conversion ends at once, telling
// that it finished with no file.
package com.cmmf.Raw2Mp4;

public class CMMFRaw2Mp4 {

    /** What a conversion tells: its progress (finished or not) and the file it writes. */
    public interface OnConvertListener {
        void onProgressChange(long process, boolean isFinish);

        void onFilePath(String filePath, boolean isFinish);
    }

    /** Converts the raw stream of a device's recording (range: {flag, start, end}) into an MP4 in outDir named name. */
    public void convert(String deviceId, long[] range, String outDir, String name, OnConvertListener listener) {
        if (listener != null) {
            listener.onFilePath(null, true);
            listener.onProgressChange(0, true);
        }
    }
}
