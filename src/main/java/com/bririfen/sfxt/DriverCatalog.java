package com.bririfen.sfxt;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Catálogo de drivers de vídeo: uma seção por família de GPU, com os drivers publicados nas
 * releases do projeto (assets "driver-<seção>-<nome>.zip"). A lista de cada seção fica guardada
 * nos arquivos do app com a hora da consulta.
 */
final class DriverCatalog {

    enum Secao {
        ADRENO("Adreno", 0xFFE5484D, 0xFF9E1C22),
        MALI("Mali", 0xFF0A84FF, 0xFF0050B5),
        XCLIPSE("Xclipse", 0xFFAF52DE, 0xFF6B2C99),
        POWERVR("PowerVR", 0xFF30D158, 0xFF1A7F37);

        final String nome;
        final int cor1, cor2;

        Secao(String nome, int cor1, int cor2) {
            this.nome = nome;
            this.cor1 = cor1;
            this.cor2 = cor2;
        }
    }

    /** Depois deste tempo a lista guardada é consultada de novo. */
    static final long VALIDADE_MS = 24L * 60 * 60 * 1000;

    private DriverCatalog() {}

    /** A seção da GPU detectada; null quando nenhuma serve. */
    static Secao secao(GpuInfo g) {
        if (g == null) return null;
        if (g.familia.adreno()) return Secao.ADRENO;
        if (g.familia.mali()) return Secao.MALI;
        if (g.xclipse()) return Secao.XCLIPSE;
        if (g.familia == GpuInfo.Familia.POWERVR) return Secao.POWERVR;
        return null;
    }

    private static File arquivo(Context c, Secao s) {
        return new File(c.getFilesDir(), "catalogo/" + s.name().toLowerCase(Locale.ROOT) + ".json");
    }

    /** Hora da última consulta da seção (ms), ou 0 se nunca. */
    static long consultadoEm(Context c, Secao s) {
        try {
            return new JSONObject(new String(Files.readAllBytes(arquivo(c, s).toPath()),
                    StandardCharsets.UTF_8)).optLong("em");
        } catch (Exception e) {
            return 0;
        }
    }

    /** A lista guardada está faltando ou velha? */
    static boolean velha(Context c, Secao s) {
        if (s == null) return false;
        return System.currentTimeMillis() - consultadoEm(c, s) > VALIDADE_MS;
    }

    /** Os drivers publicados da seção, como ficaram na última consulta (vazia se nunca). */
    static List<Atualizador.Asset> lista(Context c, Secao s) {
        List<Atualizador.Asset> out = new ArrayList<>();
        try {
            JSONArray as = new JSONObject(new String(Files.readAllBytes(arquivo(c, s).toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("assets");
            for (int i = 0; i < as.length(); i++) out.add(Atualizador.asset(as.getJSONObject(i)));
        } catch (Exception ignorado) {
            // sem lista guardada
        }
        return out;
    }

    /** Consulta as releases e guarda a lista da seção: a release mais nova que traz drivers dela. */
    static List<Atualizador.Asset> consultar(Context c, Secao s) throws Exception {
        HttpURLConnection con = Extras.api("?per_page=30");
        int cod = con.getResponseCode();
        if (cod == 403 || cod == 429) throw new IOException(Tr.t("o GitHub limitou as consultas; tente de novo em alguns minutos"));
        JSONArray achados = new JSONArray();
        if (cod != 404) {
            if (cod != 200) throw new IOException(Tr.t("o GitHub respondeu ") + cod);
            JSONArray lista = Extras.json(con);
            String prefixo = "driver-" + s.name().toLowerCase(Locale.ROOT) + "-";
            for (int i = 0; i < lista.length() && achados.length() == 0; i++) {
                JSONObject rel = lista.getJSONObject(i);
                if (rel.optBoolean("draft")) continue;
                JSONArray as = rel.optJSONArray("assets");
                for (int j = 0; as != null && j < as.length(); j++) {
                    String nm = as.getJSONObject(j).optString("name");
                    if (nm.startsWith(prefixo) && nm.toLowerCase(Locale.ROOT).endsWith(".zip"))
                        achados.put(as.getJSONObject(j));
                }
            }
        }
        File f = arquivo(c, s);
        f.getParentFile().mkdirs();
        escrever(f, new JSONObject().put("em", System.currentTimeMillis()).put("assets", achados).toString());
        return lista(c, s);
    }

    /** Nome do driver publicado, sem o prefixo da seção e o .zip. */
    static String nome(Atualizador.Asset a) {
        String n = a.nome.substring(0, a.nome.length() - 4);
        int p = n.indexOf('-', "driver-".length());
        return p < 0 ? n : n.substring(p + 1);
    }

    /** Grava o texto inteiro; o arquivo antigo só é trocado depois do novo estar todo escrito. */
    static void escrever(File f, String texto) throws IOException {
        File tmp = new File(f.getPath() + ".novo");
        try (OutputStream os = new FileOutputStream(tmp)) {
            os.write(texto.getBytes(StandardCharsets.UTF_8));
            os.flush();
        }
        if (!tmp.renameTo(f)) {
            tmp.delete();
            throw new IOException(Tr.t("não deu para gravar ") + f.getName());
        }
    }
}
