package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

public final class LauncherActivity extends Activity {
    private static final class Tela extends View {
        private final LauncherActivity act;
        private final float dp;
        private File raiz;
        private final Bitmap[] heroi;
        private final Bitmap[] cartao;
        private Bitmap sombraLogo;
        private Bitmap logo;
        private boolean artesLidas;
        // Punto del choque sobre el fondo, en fracciones de 0 a 1 del ancho (U) y del alto (V).
        private float CHOQUE_U, CHOQUE_V;
        private boolean instalar, drivers;
        File pkgEscolhido;
        File rifEscolhido;
        private int escolhido, texturasHd;
        // La instalación corre en otro hilo; cancelarInst lo consulta entre etapas para pararla.
        private volatile boolean rodandoInst, cancelarInst;
        private volatile String etapaAtu, erroInst;
        private volatile long feitoAtu, totalAtu;
        private volatile boolean buscandoAtu, baixandoExtra;
        // Instalar también las texturas HD junto con el juego.
        private boolean querTexturas;
        private boolean soTexturas, acesso;
        private String falta;
        private float t;
        private final List<RectF> linhasN;
        private final RectF folhaR;
        private Estilo.Vidro vidroReal;

        private void iniciarInstalacao() {
            // A second press while a run is going only asks for cancellation. The worker sees it
            // at its next cancelar check and ends through the error path.
            if (rodandoInst) {
                cancelarInst = true;
                Toast.makeText(act, Tr.t("Cancelando..."), Toast.LENGTH_SHORT).show();
                return;
            }
            if (buscandoAtu || baixandoExtra) {
                Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (pkgEscolhido == null || rifEscolhido == null) {
                Toast.makeText(act, Tr.t("Falta o PKG ou o work.bin"), Toast.LENGTH_LONG).show();
                return;
            }
            // These flags are set on the UI thread before the worker starts, so a fast second
            // press already sees rodandoInst.
            rodandoInst = true;
            cancelarInst = false;
            erroInst = null;
            // Chosen files and options are copied into finals, so changes in the UI during the run
            // do not reach the worker.
            final File pkg = pkgEscolhido;
            final File rif = rifEscolhido;
            final boolean soTex = soTexturas;
            final boolean comTexturas = soTex || querTexturas;
            // Solo las texturas van a la carpeta ya instalada; el juego va al destino elegido.
            File destino = soTex ? raiz : null;
            if (destino == null) destino = destinoInstalacao();
            final File pasta = destino;
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            new Thread(() -> {
                Instalador.Aviso aviso = (etapa, feito, total) -> {
                    etapaAtu = etapa;
                    feitoAtu = feito;
                    totalAtu = total;
                    postInvalidate();
                };
                Instalador.Cancelar cancelar = () -> {
                    if (cancelarInst) throw new Instalador.Erro(Tr.t("Cancelado"));
                };
                String resultado;
                try {
                    // The license and PKG are checked, and the key derived from the license and
                    // the PKG's SHA-256, before anything is downloaded. The hashing reports
                    // progress and can be cancelled.
                    aviso.andou(Tr.t("Conferindo a licen\u00e7a"), 0L, 0L);
                    byte[] licenca = Instalador.lerLicenca(rif);
                    Instalador.conferirPkg(pkg);
                    byte[] chave = Instalador.derivar(licenca, Instalador.sha256Pkg(pkg, aviso, cancelar));
                    pasta.mkdirs();
                    if (!soTex) {
                        aviso.andou(Tr.t("Procurando a vers\u00e3o mais nova"), 0L, 0L);
                        Instalador.Fonte fonte = fonte("dados", pasta);
                        if (fonte == null) {
                            throw new Instalador.Erro(Tr.t("Ainda n\u00e3o h\u00e1 uma vers\u00e3o publicada no GitHub"));
                        }
                        Instalador.Pacote pacote = Instalador.abrir(fonte, chave);
                        // The free space needed is the manifest's "original" plus a fixed
                        // 4823449600 bytes (about 4.49 GiB). Example: original 3 GB needs about
                        // 7.5 GB free.
                        long precisa = pacote.man.optLong("original") + 4823449600L;
                        if (pasta.getUsableSpace() < precisa) {
                            throw new Instalador.Erro(Tr.t("falta espa\u00e7o: precisa de ") + gb(precisa)
                                    + Tr.t(", livres ") + gb(pasta.getUsableSpace()));
                        }
                        Instalador.instalar(fonte, pacote, chave, pasta, Tr.t("Instalando os dados do jogo"),
                                aviso, cancelar);
                        // The app files from the PKG go to pasta/game, and only after the data
                        // package has installed.
                        Instalador.extrairApp(act, pkg, rif, new File(pasta, "game"), aviso, cancelar);
                    }
                    // The key is stored once the game part succeeded, or right away on a
                    // textures-only run.
                    Instalador.guardarChave(act, chave);
                    if (comTexturas) {
                        aviso.andou(Tr.t("Procurando as texturas HD"), 0L, 0L);
                        Instalador.Fonte fonte = fonte("opcional-texturas_hd", pasta);
                        // A missing texture release is an error only on a textures-only run; on a
                        // full install it is skipped.
                        if (fonte != null) {
                            Instalador.instalar(fonte, Instalador.abrir(fonte, chave), chave, pasta,
                                    Tr.t("Instalando as texturas HD"), aviso, cancelar);
                        } else if (soTex) {
                            throw new Instalador.Erro(Tr.t("As texturas HD ainda n\u00e3o est\u00e3o nas releases"));
                        }
                    }
                    resultado = Tr.t(soTex ? "Texturas HD instaladas" : "Jogo instalado");
                } catch (Exception e) {
                    // Fall back to toString() when the exception has no message, so erroInst is
                    // never null after a failure.
                    erroInst = e.getMessage() != null ? e.getMessage() : e.toString();
                    resultado = null;
                } finally {
                    // Cleared on success, failure and cancel alike. This hides the progress bar
                    // and turns the button back from Cancel.
                    rodandoInst = false;
                    etapaAtu = null;
                }
                final String mensagem = resultado;
                // Window flags and the view state belong to the UI thread.
                post(() -> {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mensagem != null) {
                        // Only a full install changes the saved folder; a textures-only run reuses
                        // raiz.
                        if (!soTex) Pastas.guardar(act, pasta.getPath());
                        instalar = false;
                        // Clearing artesLidas makes conferir() read the art again from the newly
                        // installed folder.
                        texturasHd = -1;
                        artesLidas = false;
                        conferir();
                        Toast.makeText(act, mensagem, Toast.LENGTH_LONG).show();
                    } else {
                        // erroInst stays set, so the install row keeps showing the error and
                        // "Parou" until the next run clears it.
                        Toast.makeText(act, Tr.t("A instala\u00e7\u00e3o parou: ") + erroInst
                                + Tr.t(" (toque em Instalar para continuar de onde parou)"), Toast.LENGTH_LONG).show();
                    }
                    invalidate();
                });
            }, "instalar").start();
            invalidate();
        }

        private void instalarTexturas(byte[] chave) {
            // Unlike the game install, a press during a run does not cancel here; it only shows
            // the wait message.
            if (buscandoAtu || baixandoExtra || rodandoInst) {
                Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            rodandoInst = true;
            cancelarInst = false;
            final File pasta = raiz;
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            new Thread(() -> {
                Instalador.Aviso aviso = (etapa, feito, total) -> {
                    etapaAtu = etapa;
                    feitoAtu = feito;
                    totalAtu = total;
                    postInvalidate();
                };
                Instalador.Cancelar cancelar = () -> {
                    if (cancelarInst) throw new Instalador.Erro(Tr.t("Cancelado"));
                };
                String resultado;
                try {
                    aviso.andou(Tr.t("Procurando as texturas HD"), 0L, 0L);
                    Instalador.Fonte fonte = fonte("opcional-texturas_hd", pasta);
                    if (fonte == null) {
                        throw new Instalador.Erro(Tr.t("As texturas HD ainda n\u00e3o est\u00e3o nas releases"));
                    }
                    Instalador.Pacote pacote = Instalador.abrir(fonte, chave);
                    // Lo que ya hay de texturas se descuenta del espacio necesario.
                    long precisa = pacote.man.optLong("original")
                            - Extras.tamanhoDe(new File(pasta, "data/texpack_vita3k")) + 67108864L;
                    if (pasta.getUsableSpace() < precisa) {
                        throw new Instalador.Erro(Tr.t("falta espa\u00e7o: precisa de ") + gb(precisa)
                                + Tr.t(", livres ") + gb(pasta.getUsableSpace()));
                    }
                    Instalador.instalar(fonte, pacote, chave, pasta, Tr.t("Instalando as texturas HD"), aviso, cancelar);
                    resultado = Tr.t("Texturas HD instaladas");
                } catch (Exception e) {
                    // Failures go only into the toast; erroInst is not touched by this path.
                    resultado = Tr.t("Texturas HD") + Tr.t(" n\u00e3o instalou: ") + e.getMessage()
                            + Tr.t(" (toque de novo para continuar de onde parou)");
                } finally {
                    rodandoInst = false;
                    etapaAtu = null;
                }
                final String mensagem = resultado;
                post(() -> {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    texturasHd = -1;
                    Toast.makeText(act, mensagem, Toast.LENGTH_LONG).show();
                    invalidate();
                });
            }, "texturas").start();
            invalidate();
        }

        private void telaInstalar(Canvas canvas, int largura, int altura) {
            float topo = folha(canvas, largura, altura, false, Tr.t(soTexturas ? "Texturas HD" : "Instalar o jogo"),
                    soTexturas ? Tr.t("Elas abrem com a chave do seu jogo: escolha o PKG e o work.bin uma vez")
                    : Tr.t("O jogo sai do seu PKG americano (PCSE00005) e do work.bin; os dados v\u00eam cifrados do GitHub"));
            int[] linhas = linhasInstalar();
            float altLinha = dp * 58.0F;
            float x = dp * 16.0F + folhaR.left;
            float larg = folhaR.width() - dp * 32.0F;
            // Cuántas filas caben, y desde cuál se muestra para que la elegida quede a la vista.
            int cabem = Math.max(2, (int) ((folhaR.bottom - dp * 16.0F - topo) / altLinha));
            // First visible row, clamped to 0..length-cabem, so the selected row is the last one
            // shown once it passes the window. Example: 5 rows, cabem 3, escolhido 4 gives rows
            // 2..4; escolhido 1 gives rows 0..2.
            int primeira = Math.max(0, Math.min(escolhido - cabem + 1, linhas.length - cabem));
            int ultima = Math.min(linhas.length, cabem + primeira) - 1;
            linhasN.clear();
            grupo(canvas, x, topo, larg, (ultima - primeira + 1) * altLinha);
            for (int n = 0; n < linhas.length; n++) {
                // linhasN gets one entry per row, with an empty RectF for hidden rows, so position
                // n in linhasN always matches linhas[n].
                if (n < primeira || n > ultima) {
                    linhasN.add(new RectF());
                    continue;
                }
                int pos = n - primeira;
                RectF caixa = new RectF(x, topo + pos * altLinha, x + larg, topo + (pos + 1) * altLinha);
                linhasN.add(caixa);
                int cor = -24822;
                int verde = -13577896;
                String rotulo;
                String subtitulo;
                String titulo;
                // Row kinds: 0 PKG, 1 license, 2 HD textures, 4 copied folder; any other value, 3
                // included, is the install/cancel button.
                switch (linhas[n]) {
                    case 0:
                        titulo = Tr.t("PKG do jogo (2,2 GB)");
                        File pkg = pkgEscolhido;
                        subtitulo = pkg != null ? pkg.getPath() : Tr.t("N\u00e3o encontrado: toque para escolher");
                        rotulo = pkgEscolhido != null ? Tr.t("Achado") : Tr.t("Falta");
                        if (pkgEscolhido != null) cor = verde;
                        break;
                    case 1:
                        titulo = Tr.t("Licen\u00e7a (work.bin)");
                        File rif = rifEscolhido;
                        subtitulo = rif != null ? rif.getPath() : Tr.t("N\u00e3o encontrado: toque para escolher");
                        rotulo = rifEscolhido != null ? Tr.t("Achado") : Tr.t("Falta");
                        if (rifEscolhido != null) cor = verde;
                        break;
                    case 2:
                        titulo = Tr.t("Texturas HD (+5,7 GB)");
                        subtitulo = Tr.t("Opcional: d\u00e1 para instalar depois em Tela");
                        rotulo = Tr.t(querTexturas ? "Sim" : "N\u00e3o");
                        cor = querTexturas ? verde : -7696488;
                        break;
                    case 4:
                        titulo = Tr.t("J\u00e1 tenho a pasta copiada do PC");
                        subtitulo = Tr.t("Escolher a pasta ") + "Street Fighter X Tekken";
                        rotulo = null;
                        cor = -16087809;
                        break;
                    default:
                        titulo = Tr.t(rodandoInst ? "Cancelar" : soTexturas ? "Instalar as texturas HD" : "Instalar");
                        if (rodandoInst && etapaAtu != null) {
                            subtitulo = etapaAtu + (totalAtu > 0L
                                    ? "  \u00b7  " + Math.round(feitoAtu * 100.0F / totalAtu) + "%" : "");
                        } else if (erroInst != null) {
                            subtitulo = erroInst;
                        } else if (soTexturas) {
                            subtitulo = Tr.t("Quase 6 GB pela internet (use Wi-Fi)");
                        } else {
                            subtitulo = Tr.t("Use Wi-Fi e deixe o celular carregando, com a tela ligada");
                        }
                        if (erroInst != null && !rodandoInst) {
                            rotulo = Tr.t("Parou");
                        } else {
                            rotulo = null;
                            cor = -16087809;
                        }
                        // A run in progress overrides the "Parou" label from an earlier error.
                        if (rodandoInst) {
                            rotulo = Tr.t("Instalando");
                            cor = -16087809;
                        }
                        break;
                }
                int tipo = linhas[n];
                linhaLista(canvas, caixa, n == escolhido, n == ultima, titulo, subtitulo, rotulo, cor,
                        tipo == 3 || tipo == 4);
            }
            dicas(canvas, largura, altura, Tr.t("Selecionar"));
        }

        private void barraAtualizacao(Canvas canvas, int largura) {
            // etapaAtu is read once, because the worker sets it to null when it ends, possibly
            // during this draw.
            String etapa = etapaAtu;
            if (etapa == null) return;
            Paint texto = Estilo.texto(dp, 5, -657929);
            String linha = totalAtu > 0L ? etapa + "  \u00b7  " + Math.round(feitoAtu * 100.0F / totalAtu) + "%" : etapa;
            // The panel is at least 260 dp wide, or the text width plus 40 dp.
            float larg = Math.max(dp * 260.0F, texto.measureText(linha) + dp * 40.0F);
            float centro = largura / 2.0F;
            float topo = dp * 14.0F;
            RectF painel = new RectF(centro - larg / 2.0F, topo, larg / 2.0F + centro, dp * 40.0F + topo);
            vidroReal.painel(canvas, Estilo.capsula(painel), painel, 0.5F, false);
            texto.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(linha, centro, painel.top + dp * 17.0F, texto);
            Paint barra = new Paint(Paint.ANTI_ALIAS_FLAG);
            barra.setColor(872415231);
            RectF trilho = new RectF(painel.left + dp * 16.0F, painel.bottom - dp * 12.0F, painel.right - dp * 16.0F,
                    painel.bottom - dp * 8.0F);
            canvas.drawRoundRect(trilho, dp * 2.0F, dp * 2.0F, barra);
            if (totalAtu > 0L) {
                barra.setColor(-16087809);
                RectF feito = new RectF(trilho.left, trilho.top,
                        trilho.left + trilho.width() * Math.min(1.0F, (float) feitoAtu / totalAtu), trilho.bottom);
                canvas.drawRoundRect(feito, dp * 2.0F, dp * 2.0F, barra);
            }
        }

        void conferir() {
            conferirAtualizacao(false);
            acesso = LauncherActivity.temAcesso();
            raiz = Pastas.raiz();
            // Without access, falta is "acesso" and the folder is not inspected.
            falta = acesso ? Pastas.faltando(raiz) : "acesso";
            if (acesso) {
                int importados = Drivers.importarDaPasta(act, raiz);
                if (importados > 0) Toast.makeText(act,
                        Tr.t("Drivers novos da pasta drivers instalados"), Toast.LENGTH_SHORT).show();
                // Art is read only once until artesLidas is cleared.
                if (!artesLidas) lerArtes();
            }
            rodarAuto(false);
            if (drivers) montarDrivers();
            invalidate();
        }

        private void lerArtes() {
            // Set first so a failed read is not retried on every conferir().
            artesLidas = true;
            java.io.File arte = new java.io.File(raiz, "data/ui-arte");
            java.io.File sys = new java.io.File(Pastas.jogo(raiz), "sce_sys");
            // Al menos 1280 px de ancho, o el ancho de la pantalla si es mayor.
            int largura = Math.max(1280, getResources().getDisplayMetrics().widthPixels);
            Bitmap fundo = abrir(new java.io.File(arte, "chave.jpg"), largura);
            if (fundo == null) fundo = abrir(new java.io.File(arte, "chave.png"), largura);
            if (fundo != null) {
                // El punto del choque de esta imagen se lee de chave.txt ("choque=U,V").
                try {
                    // When chave.txt is missing or unreadable, the earlier point is kept. The last
                    // "choque=" line wins and each value is clamped to 0..1. If the second value
                    // is missing, U may already have changed while V keeps its old value.
                    for (String liha : Files.readAllLines(new java.io.File(arte, "chave.txt").toPath())) {
                        String linea = liha.trim();
                        if (linea.startsWith("choque=")) {
                            // 7 is the length of "choque=".
                            String[] partes = linea.substring(7).split(",");
                            CHOQUE_U = Math.max(0f, Math.min(1f, Float.parseFloat(partes[0].trim())));
                            CHOQUE_V = Math.max(0f, Math.min(1f, Float.parseFloat(partes[1].trim())));
                        }
                    }
                } catch (Exception ignored) { }
            }
            // Sin arte propio, el fondo que trae el lanzador, con su punto del choque fijo.
            if (fundo == null) {
                try (InputStream in = getContext().getAssets().open("ui/fundo_lancador.png")) {
                    fundo = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) { fundo = null; }
                if (fundo != null) { CHOQUE_U = 0.496f; CHOQUE_V = 0.904f; }
            }
            // Por último, las imágenes del propio juego.
            if (fundo == null) fundo = abrir(new java.io.File(sys, "pic0.png"), largura);
            if (fundo == null) fundo = abrir(new java.io.File(sys, "livearea/contents/bg0.png"), largura);
            heroi[0] = fundo;
            // La tarjeta usa el icon0 del juego; si no está, un recorte cuadrado del fondo.
            Bitmap capa = abrir(new java.io.File(sys, "icon0.png"), 512);
            cartao[0] = capa != null ? capa : quadrado(fundo, 0.5f);
            Bitmap propio = abrir(new java.io.File(arte, "logo.png"), 2048);
            if (propio != null) {
                definirLogo(propio);
            } else {
                // Sin logo propio: sacarlo del juego en otro hilo y dibujarlo cuando llegue.
                final java.io.File juego = Pastas.jogo(raiz);
                final java.io.File cache = new java.io.File(arte, "logo_jogo.png");
                new Thread(() -> {
                    Bitmap doJogo = LogoDoJogo.obter(juego, cache);
                    // definirLogo runs on the UI thread because drawing reads logo and sombraLogo.
                    if (doJogo != null) post(() -> { definirLogo(doJogo); invalidate(); });
                }, "logo-do-jogo").start();
            }
        }

        // Guarda el logo y prepara su sombra difuminada.
        private void definirLogo(Bitmap imagem) {
            logo = imagem;
            Paint desfoque = new Paint();
            // The blur radius grows with the logo width but is at least 1 px, since BlurMaskFilter
            // rejects a radius of zero. Example: 1200 px wide gives 10 px.
            desfoque.setMaskFilter(new BlurMaskFilter(Math.max(1f, logo.getWidth() / 120f), BlurMaskFilter.Blur.NORMAL));
            // The blur makes the shadow larger than the logo. The offset written into the array is
            // not kept here.
            sombraLogo = logo.extractAlpha(desfoque, new int[2]);
        }

        // Abre la imagen reducida por potencias de 2 mientras el lado mayor siga llegando a maxLado.
        private static Bitmap abrir(java.io.File arquivo, int maxLado) {
            // Returns null for a missing path or a directory, so callers can chain fallbacks.
            if (!arquivo.isFile()) return null;
            BitmapFactory.Options medida = new BitmapFactory.Options();
            medida.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(arquivo.getPath(), medida);
            int amostra = 1;
            while (Math.max(medida.outWidth, medida.outHeight) / (amostra * 2) >= maxLado) amostra *= 2;
            medida.inJustDecodeBounds = false;
            medida.inSampleSize = amostra;
            return BitmapFactory.decodeFile(arquivo.getPath(), medida);
        }
    }
}
