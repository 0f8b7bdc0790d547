/*
 * Reads and writes single key=value options in data/vitart_options.ini under the given root, and
 * maps saved aspect-ratio values to translated labels. ler returns the trimmed value of the first
 * matching line, or the default when the file is missing or unreadable. gravar replaces every line
 * with that key, or appends one, and keeps the other lines in order.
 */
package com.bririfen.sfxt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Opcoes pequenas do app (vitart_options.ini): leitura e gravacao preservando as outras linhas. */
final class Opcoes {
    static final String PROPORCAO = "proporcao";
    static final String PROPORCAO_PADRAO = "original";
    // Valor salvo, rotulo, dica.
    static final String[][] PROPORCOES = {{"original",
            "Original (Vita)", "A imagem do jogo sem distorção, com faixas pretas nas laterais"},
            {"tela", "Tela do aparelho (nativa)", "Na luta o jogo desenha na largura desta tela, com mais cenário dos lados"},
            {"18:9", "18:9 (nativa)", "Na luta o jogo desenha mais largo, com mais cenário dos lados"},
            {"19.5:9", "19,5:9 (nativa)", "Na luta o jogo desenha mais largo, com mais cenário dos lados"},
            {"20:9", "20:9 (nativa)", "Na luta o jogo desenha mais largo, com mais cenário dos lados"},
            {"21:9", "21:9 (nativa)", "Na luta o jogo desenha mais largo, com mais cenário dos lados"},
            {"4:3", "4:3", "Mais estreita, como numa TV antiga"},
            {"esticar", "Tela cheia (esticada)", "Ocupa a tela inteira; a imagem fica mais larga"},
            {"preencher", "Preencher (corta em cima e embaixo)", "Ocupa a tela inteira sem distorcer, cortando as bordas"}};

    /** Rotulo traduzido para o valor salvo. */
    static String rotulo(String valor) {
        // A value with no matching row, including null, falls back to the first row's label.
        for (String[] p : PROPORCOES) {
            if (p[0].equals(valor)) {
                return Tr.t(p[1]);
            }
        }
        return Tr.t(PROPORCOES[0][1]);
    }

    static File ini(File root) {
        return new File(root, "data/vitart_options.ini");
    }

    /** Valor de "chave=valor" (primeira ocorrencia da chave). */
    static String ler(File root, String chave, String padrao) {
        try {
            for (String ln : Files.readAllLines(ini(root).toPath(), StandardCharsets.UTF_8)) {
                // The match is on "chave=" at the start of the line, so "proporcao" does not match
                // "proporcao2=…" or a line with spaces before the key.
                if (ln.startsWith(chave + "=")) {
                    return ln.substring(chave.length() + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return padrao;
    }

    /** Grava (ou substitui) "chave=valor", preservando o resto do arquivo. */
    static boolean gravar(File root, String chave, String valor) {
        try {
            File inif = ini(root);
            List<String> linhas;
            if (inif.isFile()) {
                linhas = new ArrayList<>(Files.readAllLines(inif.toPath(), StandardCharsets.UTF_8));
            } else {
                linhas = new ArrayList<>();
            }
            boolean achou = false;
            for (int i = 0; i < linhas.size(); i++) {
                // Every matching line is replaced, while ler stops at the first one.
                if (linhas.get(i).startsWith(chave + "=")) {
                    linhas.set(i, chave + "=" + valor);
                    achou = true;
                }
            }
            if (!achou) {
                linhas.add(chave + "=" + valor);
            }
            // Creates data/ when needed. The file is rewritten with '\n' endings and a final
            // newline. Any exception makes the method return false.
            inif.getParentFile().mkdirs();
            DriverCatalog.escrever(inif, String.join("\n", linhas) + "\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Opcoes() {
    }
}
