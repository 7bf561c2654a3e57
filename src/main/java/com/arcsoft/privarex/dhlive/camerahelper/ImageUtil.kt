/*
 * Converts and rotates YUV 4:2:0 frames held in ByteArrays. The methods interleave separate planes
 * into NV12 or NV21, reorder NV21 chroma into I420 or NV12, and rotate NV21 into a caller-supplied
 * buffer. Each one copies the luma block first, then walks the chroma bytes with its own index
 * arithmetic, and assumes luma of width*height and a quarter of that per chroma plane.
 */
package com.arcsoft.privarex.dhlive.camerahelper

import com.v2.clsdk.common.Logger2

class ImageUtil {
    companion object {
        private const val TAG = "ImageUtil"

        /**
         * Each chroma index writes v[i] to the even slot and u[i] to the odd slot after Y. For 4x2
         * the output is 12 bytes, with v[0],u[0] at 8,9.
         */
        fun convertYUV411toNV12(y: ByteArray, u: ByteArray, v: ByteArray, width: Int, height: Int): ByteArray {
            val size = width * height
            val uvSize = size / 4
            val nv12 = ByteArray(uvSize * 2 + size)
            System.arraycopy(y, 0, nv12, 0, size)
            for (i in 0 until uvSize) {
                val uIndex = size + i * 2
                val vIndex = uIndex + 1

                if (vIndex < nv12.size) {
                    nv12[uIndex] = v[i]
                    nv12[vIndex] = u[i]
                }
            }
            return nv12
        }

        fun nv21RotateTo90(nv21Data: ByteArray, nv21Rotated: ByteArray, width: Int, height: Int): ByteArray {
            val ySize = width * height
            val uvHeight = height / 2
            var k = 0
            var i = 0
            // Luma pass: each source column, left to right, is read from the bottom row up.
            while (i < width) {
                var startPos = (height - 1) * width
                for (ii in height - 1 downTo 0) {
                    nv21Rotated[k++] = nv21Data[startPos + i]
                    startPos -= width
                }
                i++
            }
            i = width - 1
            // The chroma pass fills the output from its last byte backward, taking column pairs
            // (i, i-1) from right to left.
            k = ySize * 3 / 2 - 1
            while (i > 0) {
                var startPos = ySize
                for (ii in 0 until uvHeight) {
                    nv21Rotated[k--] = nv21Data[startPos + i]
                    nv21Rotated[k--] = nv21Data[startPos + i - 1]
                    startPos += width
                }
                i -= 2
            }
            return nv21Rotated
        }

        fun nv21toI420Planar(nv21: ByteArray, w: Int, h: Int): ByteArray {
            val mSize = w * h
            val i420Planar = ByteArray(mSize * 3 / 2)
            System.arraycopy(nv21, 0, i420Planar, 0, mSize)
            // This is the start of V, and U fills mSize up to here. For 4x2, U is at 8..9 and V at
            // 10..11, with nv21 byte i2 going to V and i2+1 to U.
            val i = mSize + mSize / 4
            var i2 = mSize
            var i3 = 0
            while (i3 < h / 2) {
                var i4 = 0
                while (i4 < w / 2) {
                    i420Planar[mSize + i3 * (w / 2) + i4] = nv21[i2 + 1]
                    i420Planar[(i3 * (w / 2)) + i + i4] = nv21[i2]
                    i2 += 2
                    i4++
                }
                i3++
            }
            return i420Planar
        }

        fun nv21toNV12(nv21: ByteArray): ByteArray {
            val size = nv21.size
            val nv12 = ByteArray(size)
            // Assumes the buffer is 1.5 times the luma size. For example, 12 bytes gives 8, and
            // then pairs (8,9) and (10,11) are swapped.
            val len = size * 2 / 3
            System.arraycopy(nv21, 0, nv12, 0, len)
            for (i in len until size - 1 step 2) {
                nv12[i] = nv21[i + 1]
                nv12[i + 1] = nv21[i]
            }
            return nv12
        }

        fun rotateYUVDegree270AndMirror(nv21Data: ByteArray, nv21Rotated: ByteArray, imageWidth: Int, imageHeight: Int) {
            var nWidth = 0
            var nHeight = 0
            var wh = 0
            var uvHeight = 0
            nWidth = imageWidth
            nHeight = imageHeight
            wh = imageWidth * imageHeight
            uvHeight = imageHeight shr 1
            var j = 0
            var i = nWidth - 1
            while (i >= 0) {
                // Adding 2*i and then reading wh2 - i yields row*nWidth + i, so column i is walked
                // from the bottom row up, with columns taken right to left.
                var wh2 = (nHeight - 1) * nWidth + i * 2
                for (k in 0 until nHeight) {
                    nv21Rotated[j++] = nv21Data[wh2 - i]
                    wh2 -= nWidth
                }
                i--
            }
            var i2 = nWidth - 1
            while (i2 >= 1) {
                var k2 = uvHeight - 1
                var i3 = 0
                while (i3 < nHeight shr 1) {
                    // For each column pair, chroma rows are read from the bottom up, and column
                    // i2-1 is written before i2.
                    nv21Rotated[j] = nv21Data[wh + (k2 * nWidth) + (i2 - 1)]
                    nv21Rotated[j + 1] = nv21Data[(k2 * nWidth) + wh + i2]
                    i3++
                    j += 2
                    k2--
                }
                i2 -= 2
            }
        }

        fun yuvToNv21(y: ByteArray, u: ByteArray, v: ByteArray, nv21: ByteArray, stride: Int, height: Int) {
            System.arraycopy(y, 0, nv21, 0, y.size)
            val length: Int
            var i = 0
            var j = 0
            length = if (u.size % 2 == 1 && v.size % 2 == 1) {
                y.size + u.size / 2 + v.size / 2 + 2
            } else {
                y.size + u.size / 2 + v.size / 2 - 0
            }
            // Chroma starts at stride*height, and the loop takes every second byte of u and v. For
            // example, y 16 with u and v 7 and stride 4 by height 4 gives a length of 24 and fills
            // bytes 16..23.
            i = stride * height
            Logger2.log(TAG, "ImageUtil#yuvToNv21" + "- " + "y=" + y.size + ", u=" + u.size + ", v=" + v.size
                    + ", stride=" + stride + ", height=" + height + "\n" + "length=" + length + ", i=" + i
                    + ", nv21Size=" + nv21.size)
            while (i < length && i + 1 < nv21.size && j < v.size) {
                nv21[i] = v[j]
                nv21[i + 1] = u[j]
                j += 2
                i += 2
            }
            if (u.size % 2 == 1 && v.size % 2 == 1) {
                nv21[nv21.size - 2] = v.last()
                nv21[nv21.size - 1] = u.last()
            }
        }

    }
}
