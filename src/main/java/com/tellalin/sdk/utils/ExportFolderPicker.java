/*
 * Shows a modal folder browser that starts at the external storage directory and reports the
 * chosen folder to a callback. showPicker resolves the canonical root and lists its visible
 * subfolders. It then builds a dialog whose custom title holds a path label and a create-folder
 * button. Tapping a row, creating a folder, or pressing back (which climbs until the root) each
 * change currentPath and then call refreshList. refreshList refills the shared folderNames list in
 * place and redraws the adapter built over that same list. "Export Here" passes currentPath to the
 * callback.
 */
package com.tellalin.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellalin.sdk.debugging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExportFolderPicker {

    private final Context context;
    private final ExportCallback callback;

    private TextView pathLabel;
    private String rootDir;
    private ArrayAdapter<String> folderAdapter;
    /**
     * Absolute path being browsed. Row taps and folder creation append "/name", the back key
     * replaces it with its parent, and the export button reports it.
     */
    private String currentPath;
    /**
     * The adapter displays this same list object, so refreshList must clear and refill it rather
     * than assign a new list, or the dialog would keep showing the old names.
     */
    private List<String> folderNames;

    public ExportFolderPicker(Context context, ExportCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /* sets the dialog custom title  */
    private AlertDialog.Builder buildDialog(String title, List<String> list, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // actual layout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //set the label displaying path on sdcard
        pathLabel = new TextView(context);
        pathLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathLabel.setTextAppearance(context, android.R.style.TextAppearance_Large);
        pathLabel.setTextColor(Color.BLUE);
        pathLabel.setGravity(Gravity.CENTER);
        pathLabel.setText(title);

        //set create folder button to create new folder
        Button createFolderButton = new Button(context);
        createFolderButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        createFolderButton.setText("Create Folder Here");

        // add new folder creations dialog
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText input = new EditText(context);

                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                alert.setTitle("New Folder Name").setView(input).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // The new folder is made inside the folder currently shown, and it is
                        // entered only if createFolder succeeds. A name that already exists counts
                        // as a failure and is only logged.
                        boolean isCreated = createFolder(currentPath + "/" + value);
                        if (isCreated) {
                            currentPath = currentPath + "/" + value;
                            refreshList();
                        } else
                            Logger.e("Failed to create '" + value + "' folder");


                    }
                }).setNegativeButton("Cancel", null).show();


            }
        });


        linearLayout.addView(pathLabel);
        linearLayout.addView(createFolderButton);

        builder.setCustomTitle(linearLayout);

        folderAdapter = createAdapter(list);
        // -1 leaves no row checked at start. The listener is the navigation handler supplied by
        // showPicker, so a row tap descends rather than selecting.
        builder.setSingleChoiceItems(folderAdapter, -1, onClickListener);
        // With cancelable off, a back press that the key listener passes on (at the root) does not
        // close the dialog. Only the two buttons dismiss it.
        builder.setCancelable(false);

        return builder;
    }

    private ArrayAdapter<String> createAdapter(List<String> list) {
        return new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, android.R.id.text1, list) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Use super class to create the View
                View v = super.getView(position, convertView, parent);

                if(v instanceof TextView) {
                    TextView tv = (TextView) v;

                    // change layout to expand to wrap text
                    tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // disable ellipsizing
                    tv.setEllipsize(null);
                }

                return v;
            }
        };
    }

    /* create new folder */
    private boolean createFolder(String path) {

        File file = new File(path);
        // Returns false if the path already exists. mkdir creates only the last segment, so a
        // typed name like "a/b" fails unless "a" already exists.
        return !file.exists() && file.mkdir();

    }

    private List<String> listSubfolders(String directory) {
        List<String> subFolders = new ArrayList<String>();
        try {
            File directoryFile = new File(directory);

            if (directoryFile.exists() && directoryFile.isDirectory()) {
                // If listFiles yields null, such as for an unreadable folder, the exception is
                // caught below and the list stays empty.
                for (File f : directoryFile.listFiles()) {
                    if (f.isDirectory() && !f.isHidden())
                        subFolders.add(f.getName());
                }
            }
        } catch (Exception e) {
            Logger.e("Exception in getting files while exporting log ");
            Logger.printStackTrace(e);
        }

        // Case-insensitive order, e.g. "alpha", "Beta", "camera" instead of putting "Beta" first.
        Collections.sort(subFolders, new Comparator() {
            public int compare(Object lhs, Object rhs) {
                return ((String) lhs).compareToIgnoreCase((String) rhs);
            }
        });

        return subFolders;
    }

    /* refreshes the list displayed on adapter on updating the 'currentPath' */
    private void refreshList() {
        folderNames.clear();
        folderNames.addAll(listSubfolders(currentPath));

        pathLabel.setText(currentPath);
        folderAdapter.notifyDataSetChanged();
    }


    public void showPicker() {

        // get the root directory of sdcard
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            // The canonical form matters because the back handler compares currentPath with
            // rootDir. getParent of a child built from this root returns exactly this string, so
            // climbing stops at the root.
            rootDir = new File(rootDir).getCanonicalPath();
        } catch (IOException e) {
            Logger.e("Could not find sdcard directory");
            return;
        }

        // setup a dialog to browse to the specified sdcard folder
        currentPath = rootDir;
        folderNames = listSubfolders(currentPath);
        AlertDialog.Builder builder = buildDialog(rootDir, folderNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped row's text is appended to the current path, e.g.
                // "/storage/emulated/0" plus "Download" gives "/storage/emulated/0/Download".
                currentPath = currentPath + "/" + ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
                refreshList();
            }
        });

        builder.setPositiveButton("Export Here", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //callback with the selected folder
                if (callback != null)
                    callback.onExport(currentPath);
            }
        }).setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only the key-down of back is handled. The matching key-up and all other keys
                // fall through with false.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // At the root the press is not consumed, and the non-cancelable dialog simply
                    // stays open.
                    if (currentPath.equals(rootDir))
                        return false;
                    else {
                        // Moves up one level, e.g. ".../0/Download/logs" becomes ".../0/Download".
                        // Returning true consumes the press so the dialog does not handle it.
                        currentPath = new File(currentPath).getParent();
                        refreshList();
                        return true;
                    }
                } else {
                    return false;
                }
            }

        });


        dialog.show();
    }

    public interface ExportCallback {
        void onExport(String folderPath);
    }
}
