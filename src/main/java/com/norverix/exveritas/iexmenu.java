package com.norverix.exveritas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.norverix.exveritas.application.Configuration;

public class iexmenu extends AppCompatActivity {


    /**
     *<h1>Crear menu</h1>
     * Este metodo crea el menu con sus respectivos botones.
     * Se compone de:
     * - Boton MENU PRINCIPAL. (Volver a pantalla principal).
     * - Boton BACKUP Y RESTABLECER. (Lleva a la pantalla de backup.)
     * - Boton CERRAR SESION. (Cierra la sesion con el codigo de EXVERITAS en local)
     *
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String iex =""+this.getSupportActionBar().getTitle();
        iex=iex+": "+ Configuration.getIEXCode(this);
        this.getSupportActionBar().setTitle(iex);
        this.getMenuInflater().inflate(R.menu.iex_menu, menu);
        return true;
    }


    /**
     *<h1>Control de selección de menú:</h1>
     * -Ejecuta la accion del boton pulsado; cualquier otro se descarta.

     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case (android.R.id.home):
                onBackPressed();
                return true;
            case (R.id.menu_home):
                GoHome();
                return true;
            case (R.id.menu_backup_restore):
                Backup();
                return true;
            case (R.id.menu_logOff):
                LogOff();
                return true;
                default:
                    return true;
        }
    }

    /**
     *<h1>Metodo go home:</h1>
     * Método que redirecciona a la pantalla principal de la aplicación.
     * @see Screen_Main_Menu
     */
    private void GoHome()
    {
        Intent i = new Intent(getApplicationContext(), Screen_Main_Menu.class);
        startActivity(i);

    }


    /**
     *<h1>Metodo LogOff:</h1>
     * Cuando es llamado ejecuta el metodo logoffConfirm.
     * @see logoffConfirm
     */
    private void LogOff(){

        logoffConfirm();


    }

    /**
     *<h1>Metodo anunciar logoff:</h1>
     * Se muestra un cuadro de dialogo elgiendo entre si y no al usuario.
     * De tal manera que el usuario pueda continuar o desistir.
     * Si confirma, se borra el usuario recordado de las preferencias locales
     * y se vuelve a la pantalla de inicio de sesion.
     */
    private void logoffConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.MainLogOffText))
                .setTitle(getResources().getString(R.string.MainLogOffTitle))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.MainLogOffNo),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.MainLogOffYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Configuration.DeleteRemainingUser(getApplicationContext());
                        Intent intent = new Intent(getApplicationContext(), Screen_LogIn.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Exit me", true);
                        startActivity(intent);
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     *<h1>Backup:</h1>
     * Cuando es llamado ejecuta el inicio del activity de backup
     * @see Screen_backup
     *
     */
    private void Backup() {
        Intent activityChangeIntent = new Intent(getApplicationContext(), Screen_backup.class);

        startActivityForResult(activityChangeIntent, 1);

    }
}
