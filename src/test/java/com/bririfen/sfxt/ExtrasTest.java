/*
 * Checks Extras against release folders served by a local GitHub. achar returns the pack zips of
 * the newest tag, ordered by name. baixarExtrair unpacks each zip into mods and records it under
 * the root. When nothing is published or the server is gone, achar returns null and puts the
 * reason in erro.
 */
package com.bririfen.sfxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import github.GitHubLocal;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    private static final String REPO = "example-owner/STREET-FIGHTER-X-TEKKEN-ANDROID-PORT";
    private GitHubLocal github;

    private void servir(File pasta) throws Exception {
        github = Aparelho.github(pasta);
    }

    @After
    public void parar() {
        if (github != null) github.parar();
        System.clearProperty("github.api");
    }

    @Test
    public void achaOsZipsDoPackEmOrdemEInstalaAnotando() throws Exception {
        File rels = Files.createTempDirectory("rels").toFile();
        // Pack 2 is written before pack 1, and the v1 zip is older; the expected result drops v1
        // and sorts the rest by name.
        Zips.zip(new File(rels, REPO + "/v2/SFxT-Mods-Pack-2.zip"), "SFxT-Mods-Pack/Ryu/RYU_01.dds", "bb");
        Zips.zip(new File(rels, REPO + "/v2/SFxT-Mods-Pack-1.zip"), "SFxT-Mods-Pack/Ken/KEN_01.dds", "aaa");
        Zips.zip(new File(rels, REPO + "/v1/SFxT-Mods-Pack-0.zip"), "velho.txt", "x");
        servir(rels);
        String[] erro = new String[1];
        List<Atualizador.Asset> zips = Extras.achar(Extras.MODS, erro);
        assertEquals(2, zips.size());
        assertEquals("SFxT-Mods-Pack-1.zip", zips.get(0).nome);
        assertEquals("SFxT-Mods-Pack-2.zip", zips.get(1).nome);

        File raiz = Files.createTempDirectory("raiz").toFile();
        File mods = new File(raiz, "mods");
        // Byte counter carried across the calls, starting at zero.
        long[] feito = {0};
        for (Atualizador.Asset a : zips)
            assertEquals(1, Extras.baixarExtrair(raiz, a, mods, feito, 0, (f, t) -> { }));
        assertTrue(new File(mods, "SFxT-Mods-Pack/Ken/KEN_01.dds").isFile());
        // The second zip is recorded under raiz once it has been extracted.
        assertTrue(Extras.anotada(raiz, zips.get(1)));
    }

    @Test
    public void repoQueNaoExisteESemConexaoDizemPorque() throws Exception {
        servir(Files.createTempDirectory("vazio").toFile());
        String[] erro = new String[1];
        assertNull(Extras.achar(Extras.MODS, erro));
        assertEquals(Tr.t("nenhuma versão publicada para baixar"), erro[0]);
        // The same call after the server stops overwrites erro with the connection reason.
        github.parar();
        assertNull(Extras.achar(Extras.MODS, erro));
        assertEquals(Tr.t("sem conexão com o GitHub"), erro[0]);
    }
}
