/*
 * Writes a test zip from alternating name and content arguments; for example, zip(f,
 * "Ken/KEN_01.dds", "k") gives one entry whose bytes are "k" in UTF-8.
 */
package com.bririfen.sfxt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Ajuda dos testes: escreve um zip com pares nome, conteúdo. */
final class Zips {
    static File zip(File f, String... nomeConteudo) throws Exception {
        // Parent folders are created first, so nested paths such as REPO/v1 work.
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // Arguments come in pairs; an odd count fails at i + 1 with
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < nomeConteudo.length; i += 2) {
                z.putNextEntry(new ZipEntry(nomeConteudo[i]));
                z.write(nomeConteudo[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return f;
    }

    private Zips() {}
}
