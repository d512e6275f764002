/*
 * Lists document templates named by a string array passed in the intent, unsorted, in a search box
 * and in a list whose rows carry two buttons. Tapping a row's text or a suggestion opens
 * BlankProsmotActivity with the name under "name". The row buttons copy the asset
 * "blanks/<name>.docx" to a fixed folder on external storage through copyAsset and copyFile. The
 * mail button then shares that copy as a FileProvider URI in an email intent. onCreate asks for
 * external-storage write permission, which the copying depends on.
 */
package xyz.velronia.spravochnikis;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Razd7Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //установка темы
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = sharedPreferences.getInt("themeId", 0);

        switch (themeId) {
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
        }
        setContentView(R.layout.activity_razd7);

        ListView lv = (ListView) findViewById(R.id.razd7ListView);

        Intent intent_old = getIntent();
        Bundle extras_old = intent_old.getExtras();
        // Title string resource id passed by the caller under "zagolovok".
        setTitle(extras_old.getInt("zagolovok", 0));

        // создание списка
        Resources res = getResources();
        int y = extras_old.getInt("nazvOglav", 0); //извлекаем id массива
        // Not sorted here, so rows keep the order of the resource array.
        String[] oglav = res.getStringArray(y); //выбор массива название = id массив с содержимым

        // используем адаптер данных для поисковой строки
        AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        // The custom adapter also drives the suggestion popup, so suggestions use the same row
        // layout with its buttons.
        textView.setAdapter(new MyListAdaper(this, R.layout.listview_item, oglav));
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long l) {

                Intent intent = new Intent();
                intent.setClass(Razd7Activity.this, BlankProsmotActivity.class);
                Bundle b = new Bundle();
                String name = (String) parent.getItemAtPosition(position);
                b.putString("name", name); //передаем через b имя выбранного элемента следующему активити
                intent.putExtras(b); //помещаем intent полученный бандл

                startActivity(intent);

            }
        });

        //используем адаптер данных для списка
        lv.setAdapter(new MyListAdaper(this, R.layout.listview_item, oglav));


        // Filtering goes through ArrayAdapter's filter, which MyListAdaper does not override.
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(Razd7Activity.this, BlankProsmotActivity.class);
                Bundle b = new Bundle();
                String name = (String) parent.getItemAtPosition(position); //имя выбранного пользователем элемента
                b.putString("name", name); //передаем через b имя выбранного элемента следующему активити
                intent.putExtras(b); //помещаем intent полученный бандл
                startActivity(intent);
            }
        });

        //запрос разрешения доступа к файловой системе
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks only when no rationale is due. After an earlier refusal this returns true, no
            // request is made here, and copying can then fail with an IOException.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Request code 0. No result callback is handled in this class, so the outcome
                // shows only when a copy is attempted.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
        }

    }

    @Override
    protected void onResume() {
        AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        textView.setText("");

        super.onResume();
    }



    /**
     * Holds a row's subviews so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {

        TextView title;
        Button button_sd, button_mail;
    }


    //адаптер для настройки доп кнопок в listview
    private class MyListAdaper extends ArrayAdapter<String>{

        //снабжаем адаптер данными и разметкой
        private int layout;
        private String[] mObjects;
        /**
         * resource is the row layout id. It is passed to ArrayAdapter and also kept for inflating
         * rows in getView.
         */
        private MyListAdaper(Context context, int resource, String[] objects){
            super(context, resource, objects);
            mObjects = objects;
            layout = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //для оптимизации приложения
            ViewHolder mainViewholder;
            // Inflates only when no recycled view is offered, and stores the new holder in the
            // view's tag. A recycled view already carries its holder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layout, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_text);
                viewHolder.button_sd = (Button) convertView.findViewById(R.id.list_item_btn_sd);
                viewHolder.button_mail = (Button) convertView.findViewById(R.id.list_item_btn_mail);
                convertView.setTag(viewHolder);
            }


            // Works for both new and recycled rows, because each row's tag was set when it was
            // inflated.
            mainViewholder = (ViewHolder) convertView.getTag();
            mainViewholder.title.setText(getItem(position));

            // For an item "Акт" this gives name "Акт.docx" and resName "blanks/Акт.docx", a path
            // relative to the assets root. The asset must exist under exactly that name.
            final String name = getItem(position) + ".docx";
            final String resName = "blanks/" + name;

            // Listeners are reassigned on every getView because rows are recycled. Each assignment
            // replaces the previous item's listener and captures this item's name.
            mainViewholder.button_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies silently on success (printMsg false). On IOException, copyAsset
                    // already shows its own toast, and the else branch below adds a second
                    // message.
                    if(copyAsset(resName, name, false)) {
                        // This path must match DirPath plus filename in copyAsset, or the URI
                        // would point at a file that was never written.
                        File copiedFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/Справочник Инженера Строителя/Бланки/" + name);

                        // The authority must match a FileProvider declared for the app, and the
                        // file must lie under one of its configured paths, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri path = FileProvider.getUriForFile(getApplicationContext(),
                                "com.myfileprovider", copiedFilePath);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, ""); // Here you can enter Email address
                        i.putExtra(Intent.EXTRA_SUBJECT, name);
                        i.putExtra(Intent.EXTRA_STREAM, path);
                        i.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            // The chooser itself normally resolves. The catch covers the case
                            // where it cannot be started at all.
                            startActivity(Intent.createChooser(i, "Отправить письмо"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Razd7Activity.this, "У Вас не выбран почтовый клиент", Toast.LENGTH_SHORT).show();
                        }
                    } else Toast.makeText(Razd7Activity.this, "Не удалось отправить (возможно нет места на карте памяти)", Toast.LENGTH_SHORT).show();
                }
            });

            mainViewholder.button_sd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is ignored: with printMsg true, copyAsset's own toasts report
                    // success or failure.
                    copyAsset(resName, name, true);
                }
            });

            return convertView;
        }
    }

    //копирует файл бланка из assets в память телефона
    private boolean copyAsset(String pathToFile, String filename, boolean printMsg) {

        //путь к папке с бланками
        String DirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Справочник Инженера Строителя/Бланки/";
        //путь к сохраняемому файлу
        String ToPath = DirPath + filename;
        //создание папки
        File dir = new File(DirPath);
        // The mkdirs result is not checked. If the folder cannot be created, the FileOutputStream
        // below throws FileNotFoundException, which the catch handles.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        AssetManager assetManager = getAssets();
        //file -> read stream
        InputStream in = null;
        //file -> write stream
        OutputStream out = null;

        //создаем файл и выполняем запись
        try {

            in = assetManager.open(pathToFile);
            // FileOutputStream truncates an existing file, so copying the same template again
            // overwrites the earlier copy.
            out = new FileOutputStream(ToPath);

            copyFile(in, out);

            if (printMsg)
                Toast.makeText(this, "Бланк скопирован в " + DirPath, Toast.LENGTH_SHORT).show();

        } catch (IOException e) {

            e.printStackTrace();
            Toast.makeText(this, "Не удалось скопировать бланк", Toast.LENGTH_SHORT).show();
            // Returning from the catch still runs the finally block, so any opened stream is
            // closed on failure too.
            return false;

        } finally {

            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening, copying and the optional toast completed without IOException.
        return true;
    }

    //извлечение информации из assets файла типа InputStream
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        // Copies in 1024-byte chunks and writes only the count that read returned. A 2500-byte
        // asset goes as 1024, 1024 and 452 bytes, then read returns -1 and the loop ends.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
