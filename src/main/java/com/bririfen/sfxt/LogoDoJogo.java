/*
 * Pulls a title image for the game out of its archive. obter returns a cached PNG when one
 * decodes, and otherwise runs extrair on archive/CMN/CMN.eaf and stores the result as PNG for next
 * time. extrair goes through three nested layers: an #EAF directory that locates one named entry,
 * an #EMZ header followed by raw deflate data, and the inflated #EMB block with its table of DDS
 * textures. The largest uncompressed 32-bit BGRA texture becomes an ARGB bitmap, cropped to its
 * visible area plus a margin. Parse and I/O errors give null.
 */
package com.bririfen.sfxt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

/** Tira o logo do jogo do .eaf e devolve como um bitmapzinho (com cache em PNG). */
final class LogoDoJogo {
    private LogoDoJogo() {}

    /**
     * A cache file that does not decode is not deleted; extraction runs again and overwrites it. A
     * failed extraction returns null and leaves the cache alone. A failed PNG write is ignored, so
     * the caller still gets the bitmap.
     */
    static Bitmap obter(File archiveDir, File cacheImagem) {
        if (cacheImagem.isFile()) {
            Bitmap cached = BitmapFactory.decodeFile(cacheImagem.getPath());
            if (cached != null) {
                return cached;
            }
        }
        Bitmap logo = extrair(new File(archiveDir, "archive/CMN/CMN.eaf"));
        if (logo == null) {
            return null;
        }
        File parent = cacheImagem.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(cacheImagem)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ignored) {}
        return logo;
    }

    /**
     * Little-endian. Masking each byte with 0xff stops sign extension, so bytes 01 00 00 80 give
     * 0x80000001, which is a negative int.
     */
    private static int le32(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
    }

    private static long le64(byte[] b, int o) {
        // The low half is masked to unsigned so that a negative low word cannot set the high 32
        // bits.
        return (le32(b, o) & 0xFFFFFFFFL) | ((long) le32(b, o + 4) << 32);
    }

    private static boolean magica(byte[] b, int o, String sig) {
        // An offset out of range returns false instead of throwing. Each char is cast to a byte,
        // so only ASCII signatures compare meaningfully.
        if (o < 0 || o + sig.length() > b.length) {
            return false;
        }
        for (int i = 0; i < sig.length(); i++) {
            if (b[o + i] != (byte) sig.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    static Bitmap extrair(File eafFile) {
        if (!eafFile.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(eafFile, "r")) {
            byte[] head = new byte[128];
            // A file shorter than 128 bytes throws EOFException, which the catch at the end turns
            // into null. The directory starts right after this header.
            raf.readFully(head);
            if (!magica(head, 0, "#EAF")) {
                return null;
            }
            int n = le32(head, 16);
            // The cap bounds the directory buffer: 200000 × 288 = 57,600,000 bytes.
            if (n <= 0 || n > 200000) {
                return null;
            }
            // Each 288-byte record holds a NUL-terminated name in the first 256 bytes, a 64-bit
            // offset at 256 and a 64-bit size at 264.
            byte[] dir = new byte[n * 288];
            raf.readFully(dir);
            long off = -1;
            long csize = 0;
            for (int i = 0; i < n && off < 0; i++) {
                int e = i * 288;
                int end = e;
                // The scan stops at NUL or after 256 bytes, so a name with no terminator is cut at
                // 256.
                while (end < e + 256 && dir[end] != 0) {
                    end++;
                }
                String name = new String(dir, e, end - e, StandardCharsets.ISO_8859_1);
                if (name.equalsIgnoreCase("ui\\advertise\\title\\title.emz")) {
                    off = le64(dir, e + 256);
                    csize = le64(dir, e + 264);
                }
            }
            // The 16-byte EMZ header must fit. The 16 MiB cap bounds the allocation and keeps the
            // int cast valid. A negative off means no entry matched.
            if (off < 0 || csize < 16 || csize > 16 * 1024 * 1024) {
                return null;
            }
            byte[] emz = new byte[(int) csize];
            raf.seek(off);
            raf.readFully(emz);
            if (!magica(emz, 0, "#EMZ")) {
                return null;
            }
            // The uncompressed size comes from offset 8 of the EMZ header, and the deflate data
            // starts at 16.
            int usize = le32(emz, 8);
            if (usize <= 0 || usize > 64 * 1024 * 1024) {
                return null;
            }
            byte[] emb = new byte[usize];
            Inflater inf = new Inflater(true); // raw deflate
            int got = 0;
            try {
                inf.setInput(emz, 16, (int) csize - 16);
                // If there is no progress while more input or a dictionary is needed, the stream
                // is truncated. The loop breaks with got < usize, and the check below returns
                // null. end() frees the native zlib memory.
                while (got < usize && !inf.finished()) {
                    int r = inf.inflate(emb, got, usize - got);
                    if (r == 0 && (inf.needsInput() || inf.needsDictionary())) {
                        break;
                    }
                    got += r;
                }
            } finally {
                inf.end();
            }
            if (got < usize || !magica(emb, 0, "#EMB")) {
                return null;
            }
            // The entry table starts at 32 with 8-byte entries: an offset, then a size. At most
            // 256 entries are read, and only while an entry lies inside the block.
            int count = le32(emb, 12);
            int bw = 0, bh = 0;
            int bdds = -1;
            for (int i = 0; i < count && i < 256; i++) {
                if (32 + i * 8 + 8 > usize) {
                    break;
                }
                // o deslocamento de cada entrada e relativo a propria entrada
                int s = 32 + i * 8 + le32(emb, 32 + i * 8);
                int sz = le32(emb, 36 + i * 8);
                // 128 bytes is the "DDS " magic plus its 124-byte header. Entries that fail the
                // test are skipped, and the scan goes on.
                if (sz < 128 || s + sz > usize || !magica(emb, s, "DDS ")) {
                    continue;
                }
                int hh = le32(emb, s + 12);
                int ww = le32(emb, s + 16);
                // This uses the DDS pixel-format fields: FourCC at 84 must be 0 (uncompressed), 32
                // bits per pixel at 88, the red mask at 92 and the alpha mask at 104. In memory
                // that is B,G,R,A, so a little-endian read gives ARGB directly.
                boolean bgra32 = le32(emb, s + 88) == 32 && le32(emb, s + 84) == 0
                        && le32(emb, s + 92) == 0x00FF0000 && le32(emb, s + 104) == 0xFF000000;
                // The size test uses long so that large dimensions cannot overflow. The strict >
                // keeps the first of two textures with equal area.
                if (bgra32 && hh > 0 && ww > 0 && 128L + 4L * hh * ww <= sz && (long) hh * ww > (long) bh * bw) {
                    bdds = s;
                    bw = ww;
                    bh = hh;
                }
            }
            if (bdds < 0) {
                return null;
            }
            int[] colunas = new int[bw * bh];
            // Rows are read as tightly packed, 4 × bw bytes each, right after the 128-byte header.
            int pixels = bdds + 128;
            int minx = bw;
            int maxx = -1;
            int miny = bh;
            int maxy = -1;
            for (int y = 0; y < bh; y++) {
                for (int x = 0; x < bw; x++) {
                    int argb = le32(emb, pixels + (y * bw + x) * 4);
                    colunas[y * bw + x] = argb;
                    // Only pixels with alpha above 10 widen the visible bounding box. If maxx
                    // stays -1, the image is fully transparent.
                    if ((argb >>> 24) > 10) {
                        if (x < minx) {
                            minx = x;
                        }
                        if (x > maxx) {
                            maxx = x;
                        }
                        if (y < miny) {
                            miny = y;
                        }
                        if (y > maxy) {
                            maxy = y;
                        }
                    }
                }
            }
            if (maxx < 0) {
                return null;
            }
            Bitmap full = Bitmap.createBitmap(colunas, bw, bh, Bitmap.Config.ARGB_8888);
            // The margin is 1/60 of the visible width, with a minimum of 2 px. For example, minx
            // 100 and maxx 1299 give 1199/60 = 19, so l = 81. Each side is clamped to the image.
            int margem = Math.max(2, (maxx - minx) / 60);
            int l = Math.max(0, minx - margem);
            int t = Math.max(0, miny - margem);
            int r = Math.min(bw - 1, maxx + margem);
            int b = Math.min(bh - 1, maxy + margem);
            return Bitmap.createBitmap(full, l, t, r - l + 1, b - t + 1);
        } catch (Exception e) {
            return null;
        }
    }
}
