package com.bririfen.sfxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Relança o jogo: espera o processo antigo terminar (ou um prazo), abre a GameActivity
 * numa tarefa nova e depois encerra o próprio processo.
 */
public final class RelaunchActivity extends Activity {
    static final String EXTRA_PID = "pid";          // o processo antigo

    @Override protected void onCreate(Bundle estado) {
        super.onCreate(estado);
        // No transition animation here or when the game opens.
        overridePendingTransition(0, 0);
        int pid = getIntent().getIntExtra(EXTRA_PID, -1);
        String principal = getIntent().getStringExtra("principal");

        // Espera o processo antigo sumir de /proc antes de abrir o jogo de novo.
        Handler h = new Handler(Looper.getMainLooper());
        long prazo = System.currentTimeMillis() + 5000;     // se ele não morre, relança do mesmo jeito
        h.post(new Runnable() { public void run() {
            // Polls every 40 ms while /proc/<pid> exists, for at most 5 s. A missing or
            // non-positive pid skips the wait.
            if (pid > 0 && new File("/proc/" + pid).exists()
                    && System.currentTimeMillis() < prazo) { h.postDelayed(this, 40); return; }
            Intent i = new Intent(RelaunchActivity.this, GameActivity.class);
            i.putExtra("principal", principal);
            // The game starts in a fresh task, and the task holding this activity is cleared.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
            // encerra este processo pouco depois de lançar o jogo
            h.postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 500);
        }});
    }
}
