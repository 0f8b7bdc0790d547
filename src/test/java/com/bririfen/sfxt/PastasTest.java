/*
 * Checks that Pastas.faltando reports the first missing part of a game folder in a fixed order:
 * game/PCSE00005 (counted present once exec exists inside), then shaders, then data, and null once
 * all exist.
 */
package com.bririfen.sfxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PastasTest {
    @Test
    public void faltandoDizAParteQueFaltaAteAPastaFicarCompleta() throws Exception {
        File raiz = Files.createTempDirectory("pasta").toFile();
        File jogo = Pastas.jogo(raiz);
        assertEquals("game/PCSE00005", Pastas.faltando(raiz));
        // mkdirs creates game/PCSE00005 as well, so the game part now counts as present.
        new File(jogo, "exec").mkdirs();
        assertEquals("shaders", Pastas.faltando(raiz));
        new File(raiz, "shaders").mkdirs();
        assertEquals("data", Pastas.faltando(raiz));
        new File(raiz, "data").mkdirs();
        assertNull(Pastas.faltando(raiz));
    }
}
