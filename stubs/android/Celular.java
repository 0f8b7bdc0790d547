package android;

// Stand-in do celular: roda o lançador no Robolectric (tela de celular deitada, gráficos de
// verdade) e faz a parte do Android e só ela. Lê um roteiro, um passo por linha:
//   tecla NOME            KeyEvent.KEYCODE_NOME (DPAD_LEFT, BUTTON_A, BACK, ...), aperta e solta
//   toque X Y             um toque em (X, Y) em dp
//   espera MS             MS no relógio do looper principal (as animações andam)
//   foto CAMINHO.png      a tela como PNG
//   escolher CAMINHO      responde ao seletor de arquivo ou pasta pendente
//   permitir              o que a tela de acesso a todos os arquivos do Android dá
// Propriedades: roteiro (o arquivo), pasta (a pasta do jogo, posta onde Pastas procura) e
// releases (uma pasta servida pelo stand-in do GitHub). Uso: README, "Rodar".

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import com.bririfen.sfxt.LauncherActivity;
import github.GitHubLocal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class Celular {
    private ActivityController<? extends Activity> tela;
    private ShadowActivity.IntentForResult pendente;
    private Activity pedinte;
    private int toasts;

    @Test
    public void rodar() throws Exception {
        // quadros a cada 16 ms do relógio do looper, só quando ele anda
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        // o Android sabe de qual pacote é o uid do app
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // como num celular novo: sem acesso a todos os arquivos até o passo "permitir"
        acesso(app, AppOpsManager.MODE_ERRORED);
        // o GitHub é sempre o stand-in: a pasta dada, ou uma vazia
        String releases = System.getProperty("releases");
        GitHubLocal github = new GitHubLocal(releases != null ? new File(releases)
                : Files.createTempDirectory("releases").toFile(), 0);
        System.setProperty("github.api", github.endereco());
        String pasta = System.getProperty("pasta");
        if (pasta != null) {
            File ext = Environment.getExternalStorageDirectory();
            ext.mkdirs();
            Files.createSymbolicLink(new File(ext, "Street Fighter X Tekken").toPath(),
                    new File(pasta).getAbsoluteFile().toPath());
        }
        abrir(new Intent(app, LauncherActivity.class));
        for (String linha : Files.readAllLines(new File(System.getProperty("roteiro")).toPath())) {
            String[] p = linha.trim().split("\\s+", 2);
            if (p[0].isEmpty() || p[0].startsWith("#")) continue;
            System.out.println("> " + linha.trim());
            passo(p[0], p.length > 1 ? p[1] : "");
            depois();
        }
        tela.pause().stop().destroy();
        github.parar();
    }

    private void abrir(Intent i) {
        if (tela != null && !tela.get().isFinishing()) tela.pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) classe(i.getComponent());
        tela = Robolectric.buildActivity(c, i).setup();
        System.out.println("atividade aberta: " + c.getSimpleName());
    }

    private static Class<?> classe(ComponentName c) {
        try {
            return Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void passo(String cmd, String arg) throws Exception {
        Activity a = tela.get();
        float dp = a.getResources().getDisplayMetrics().density;
        View raiz = a.getWindow().getDecorView();
        switch (cmd) {
            case "tecla": {
                int k = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
                break;
            }
            case "toque": {
                String[] xy = arg.split("\\s+");
                float x = Float.parseFloat(xy[0]) * dp, y = Float.parseFloat(xy[1]) * dp;
                long t = SystemClock.uptimeMillis();
                raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "espera":
                for (long ms = Long.parseLong(arg); ms > 0; ms -= 16) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms)));
                    Thread.sleep(2);   // as threads do app andam também
                }
                break;
            case "foto": {
                Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
                raiz.draw(new Canvas(b));
                try (FileOutputStream os = new FileOutputStream(arg)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("foto: " + arg);
                break;
            }
            case "escolher":
                if (pendente == null) {
                    System.out.println("nenhum seletor pendente");
                    break;
                }
                shadowOf(pedinte).receiveResult(pendente.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                pendente = null;
                break;
            case "permitir":
                acesso(a, AppOpsManager.MODE_ALLOWED);
                tela.pause().resume();   // a volta da tela de ajustes
                break;
            default:
                System.out.println("passo desconhecido: " + cmd);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void acesso(android.content.Context c, int modo) {
        shadowOf(c.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), c.getPackageName(), modo);
    }

    /** Depois de cada passo: toasts novos e atividades que o app abriu. */
    private void depois() {
        List<Toast> ts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < ts.size(); toasts++) {
            try {
                java.lang.reflect.Field f = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                System.out.println("toast: " + f.get(org.robolectric.shadow.api.Shadow.extract(ts.get(toasts))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Activity a = tela.get();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (r != null && r.requestCode >= 0) {
            pendente = r;
            pedinte = a;
            System.out.println("seletor: " + r.intent.getAction() + " (responda com: escolher CAMINHO)");
            return;
        }
        if (i == null) return;
        System.out.println("inicia: " + i);
        if (i.getComponent() != null && i.getComponent().getPackageName().equals(a.getPackageName())) abrir(i);
    }
}
