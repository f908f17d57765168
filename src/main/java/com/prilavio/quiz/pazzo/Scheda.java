/*
 * Runs one timed level of a two-choice quiz. It reads the raw JSON resource and takes the array
 * keyed by the level extra. Each question is loaded through an AsyncTask that puts the correct
 * answer on a random side and records that side in quale. A Runnable on mHandler counts tenths of
 * a second down from 800 every 100 ms. When time runs out, or the twentieth question is answered
 * correctly, finish() shows the result dialog, saves the level's best score in SharedPreferences
 * and, when online, submits the sum of all level bests to a SwarmLeaderboard. A wrong answer sends
 * the player back to the first question.
 */
package com.prilavio.quiz.pazzo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer clicks, the countdown and the dialogs all read and write the fields below on the UI
 * thread; only the question lookup runs in the background.
 */
public class Scheda extends SwarmActivity implements View.OnClickListener {

    //Domande
    int index;
    /**
     * Holds the whole parsed resource; only the array for the current level is used after
     * onCreate.
     */
    JSONObject domandeJson;
    String result;
    /**
     * Counts wrong answers for this activity instance; a restart to question one doesn't clear it,
     * so every mistake lowers the final score.
     */
    int cannate;
    TextView  domanda;
    String calltoaction;
    String adsUrl;
    TextView numeroDom;

    //Punteggio
    int decimi;
    /**
     * Flashes red for 400 ms on a wrong answer, together with wrong.
     */
    View cerchio;

    //Giuste o sbagliate;
    View wrong;

    //posizione risposta giusta;
    int quale;

    //TempoLeft
    int secondi;

    //Bottoni
    View bottoneDx,bottoneSx;
    TextView btnDxTxt,btnSxTxt;

    View pausa;
    /**
     * Each element is an array of at least three strings: the question at 0, the wrong answer at 1
     * and the correct answer at 2, as onClick and Asinco use them.
     */
    JSONArray jsonArray;
    /**
     * Shared by the pause and finish dialogs; the listeners read this field, so they always act on
     * the dialog shown last.
     */
    Dialog dialogo;
    /**
     * The level string is used as the JSON key, the SharedPreferences key and, in the next-level
     * button, a number parsed with Integer.parseInt.
     */
    String livelloCor;
    TextView tempo;
    TextView titolo;
    /**
     * Created before the first tick is posted; pausa() and finish() use it to stop the countdown
     * and must not run before onCreate has set it.
     */
    Handler mHandler;

    int finalPoints;

    //bottoniNativi
    View pub2;
    View pub;
    View header;
    View footer;


    /**
     * Order matters here: views and listeners first, then the level's question array, which must
     * exist before vaiDom starts the first lookup, then the handler the timer needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheda);

        //Index e punteggio
        index = 0;
        // The run method decrements before it draws, so the first display is 799, shown as 1:19:9.
        decimi=800;

        domanda = (TextView) findViewById(R.id.domandaText);
        btnDxTxt = (TextView) findViewById(R.id.btnDxText);
        btnSxTxt = (TextView) findViewById(R.id.btnSxText);
        numeroDom = (TextView) findViewById(R.id.numeroDom);
        tempo = (TextView) findViewById(R.id.tempoVal);
        titolo = (TextView) findViewById(R.id.titolo);

        bottoneDx = findViewById(R.id.btnDestro);
        bottoneSx = findViewById(R.id.btnSinistro);

        pausa = findViewById(R.id.pausa);
        cerchio = findViewById(R.id.cerchietto);
        wrong = findViewById(R.id.wrong);
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);



        //setto onclickListener
        bottoneDx.setOnClickListener(this);
        bottoneSx.setOnClickListener(this);
        pausa.setOnClickListener(this);

        //Carico il livello
        Intent intento = getIntent();
        livelloCor = intento.getStringExtra("livello");
        titolo.setText("Livello "+ livelloCor);

        //Carico il json
        InputStream is = this.getResources().openRawResource(R.raw.domande);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        // try-with-resources closes the reader and the raw resource stream even when reading
        // fails.
        try (Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"))) {

            int n;
            // Copies the resource in 1024-char chunks until read returns -1 at end of stream.
            while ((n=reader.read(buffer)) !=  -1){
                writer.write(buffer,0,n);

            }
        }catch (Exception e){
            // A read failure leaves writer with partial or empty text, so the JSON parse below
            // fails and its exception is caught.
            e.printStackTrace();
        }
        String jsonString = writer.toString();

        //array di JSON
        try {
            domandeJson = new JSONObject(jsonString);
            // getJSONArray throws when the level key is absent; that exception is caught and
            // jsonArray stays null.
            jsonArray = domandeJson.getJSONArray(livelloCor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Chiamo il prossimo metodo
        vaiDom(index);

        //coloro il pallino
        coloraP(index);
        //handler
        mHandler = new Handler();

        // Removing before posting keeps a single tick chain in the queue; two chains would make
        // the clock run twice as fast.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // A delay of 0 makes the first tick, and the first time display, happen right away.
        mHandler.postDelayed(mUpdateTimeTask, 0);
    }

    /**
     * Shows the 1-based question number at once, while the question and answers arrive later
     * through a new Asinco.
     */
    public void vaiDom(int indice){
        int numeretto = indice + 1;
        numeroDom.setText(""+numeretto);

        // An AsyncTask can be executed only once, so each question needs a fresh instance.
        new Asinco().execute(indice);

    }


    /**
     * Handles three views: the two answer buttons, judged against quale, and the pause button.
     */
    @Override
    public void onClick(View v) {


        // quale 0 means the correct answer sits on the right button, and quale 1 means it sits on
        // the left.
        if((quale == 0 && v.getId() == R.id.btnDestro) || (quale == 1 && v.getId() == R.id.btnSinistro)){


            // Index 19 is the twentieth and last question; finish() here shows the result dialog
            // rather than closing the activity.
            if(index == 19){
                    finish();
            }
            else {
                index ++;
                vaiDom(index);
                //coloro il pallino
                coloraP(index);
            }


        } else if((quale == 1 && v.getId() == R.id.btnDestro) || (quale == 0 && v.getId() == R.id.btnSinistro)) {

            // Both branches test both values of quale, so a click on any other view, such as
            // pausa, skips them.
            cerchio.setBackgroundResource(R.drawable.cerchiored);
            wrong.setVisibility(View.VISIBLE);
            cannate++;

            // The handler restores the normal circle and hides the wrong mark after 400 ms, while
            // the first question loads at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cerchio.setBackgroundResource(R.drawable.cerchio);
                    wrong.setVisibility(View.INVISIBLE);

                }
            },400);

            // Dots p2 to p20 are cleared; p1 stays grey because question one is shown again, so
            // coloraP isn't needed here.
            index = 0;
            resettaP();
            vaiDom(index);
        }

        if(v.getId() == R.id.pausa){
            pausa();
        }

    }

    @Override
    public void onBackPressed(){
        // The back key opens the pause dialog instead of leaving the quiz.
        pausa();
    }

    /**
     * Reached when the timer hits zero or the last answer is correct; it only shows the results,
     * and the activity closes through Scheda.super.finish() in the dialog buttons.
     */
    @Override
    public void finish(){
        // Stops the countdown so the clock freezes when the quiz ends early.
        mHandler.removeCallbacks(mUpdateTimeTask);
        dialogo = new Dialog(this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.setContentView(R.layout.finishdialog);
        // Not cancelable, so the player must choose one of the three buttons.
        dialogo.setCancelable(false);

        TextView punti = (TextView) dialogo.findViewById(R.id.punteggio);
        TextView tempo = (TextView) dialogo.findViewById(R.id.tempoLast);
        TextView errori = (TextView) dialogo.findViewById(R.id.errori);

        // Score is ten points per remaining tenth of a second minus five per wrong answer, e.g.
        // decimi=400 and 3 errors gives 4000-15=3985; a result of zero or less is raised to 10.
        finalPoints = (decimi*10-(cannate*5));
        if(finalPoints <= 0){
            finalPoints = 10;
        }


        punti.setText(""+finalPoints);
        // Only the seconds part of the remaining time is shown, so 1:12:5 left shows as 12.
        tempo.setText(""+secondi);
        errori.setText(""+cannate);


        dialogo.findViewById(R.id.backHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                Intent intento = new Intent(getApplicationContext(),QuizHome.class);
                startActivity(intento);
                // Calling super bypasses this override; calling finish() here would open the
                // result dialog again.
                Scheda.super.finish();
            }
        });

        dialogo.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                Intent intento = new Intent(getApplicationContext(),Scheda.class);
                intento.putExtra("livello",livelloCor);

                startActivity(intento);
                Scheda.super.finish();

            }
        });

        dialogo.findViewById(R.id.goNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogo.dismiss();
                // Level 18 wraps to level 1; any other level goes to the next number, e.g. "7"
                // starts "8".
                if(Integer.parseInt(livelloCor) != 18){
                    Intent intento = new Intent(getApplicationContext(), Scheda.class);
                    intento.putExtra("livello",String.valueOf(Integer.parseInt(livelloCor)+1));
                    startActivity(intento);
                }
                else{
                    Intent intento = new Intent(getApplicationContext(), Scheda.class);
                    intento.putExtra("livello","1");
                    startActivity(intento);
                }
                Scheda.super.finish();



            }
        });

        //preferenze
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);

        // Keeps only the best score per level, under the level string as key, which matches the
        // keys "1" to "18" read by getFinal.
        if(settings.getInt(livelloCor, 0 )< finalPoints){
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(livelloCor, finalPoints);
            // commit writes synchronously, so the new best is stored before getFinal reads it just
            // below.
            editor.commit();
        }


        dialogo.show();


        //salvo il punto se connesso
        if(Net.isNetworkAvailable(this)){
            //salvo il punteggio su swarm
            SwarmLeaderboard.GotLeaderboardCB g = new SwarmLeaderboard.GotLeaderboardCB() {

                @Override
                public void gotLeaderboard(SwarmLeaderboard leaderboard) {

                    // The callback stores the leaderboard in a static field; a null result leaves
                    // any earlier value in place.
                    if(leaderboard != null)
                    {
                        // We found the leaderboard, save it for later
                        MyGame.leaderboard = leaderboard;

                    }
                }};

            // The lookup is asynchronous, so the submit below only happens when an earlier
            // callback has already stored a leaderboard.
            SwarmLeaderboard.getLeaderboardById(3607, g);
            if(MyGame.leaderboard != null){
                // Submits the sum of all saved level bests, not this round's points.
                MyGame.leaderboard.submitScore( getFinal());
            }
        }



    }

    /**
     * Sums the stored best for levels 1 to 18, with 0 for unplayed levels; e.g. bests of 3985 and
     * 2000 on two levels give 5985.
     */
    public int getFinal(){
        int toRet = 0;
        for(int i = 1; i<= 18 ; i++){
            SharedPreferences settingo = getSharedPreferences("myPref", MODE_PRIVATE);
            toRet += settingo.getInt(""+i , 0);
        }
        return toRet;
    }

    /**
     * Greys the dot for question indice, from 0 to 19; any other value changes nothing.
     */
    public void coloraP(int indice){
        if(indice == 0){
            findViewById(R.id.p1).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 1){
            findViewById(R.id.p2).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 2){
            findViewById(R.id.p3).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 3){
            findViewById(R.id.p4).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 4){
            findViewById(R.id.p5).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 5){
            findViewById(R.id.p6).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 6){
            findViewById(R.id.p7).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 7){
            findViewById(R.id.p8).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 8){
            findViewById(R.id.p9).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 9){
            findViewById(R.id.p10).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 10){
            findViewById(R.id.p11).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 11){
            findViewById(R.id.p12).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 12){
            findViewById(R.id.p13).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 13){
            findViewById(R.id.p14).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 14){
            findViewById(R.id.p15).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 15){
            findViewById(R.id.p16).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 16){
            findViewById(R.id.p17).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 17){
            findViewById(R.id.p18).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 18){
            findViewById(R.id.p19).setBackgroundColor(getResources().getColor(R.color.grigio));
        }else if(indice == 19){
            findViewById(R.id.p20).setBackgroundColor(getResources().getColor(R.color.grigio));
        }
    }

    /**
     * Reads the three strings of a question off the UI thread; onPostExecute then fills the views
     * on the UI thread.
     */
    public class Asinco extends AsyncTask<Integer, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Integer... params) {
            ArrayList<String> dom = new ArrayList<>();
            int indice = params[0];
            try {
                Log.i("bhoo",""+indice);
                // Indices 0, 1 and 2 of the result list keep the JSON order: question, wrong
                // answer, correct answer.
                dom.add(0,jsonArray.getJSONArray(indice).getString(0));
                dom.add(1,jsonArray.getJSONArray(indice).getString(1));
                dom.add(2,jsonArray.getJSONArray(indice).getString(2));


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return dom;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {

            // The question text is animated on every new question, including the restart after a
            // wrong answer.
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
            domanda.setAnimation(anim);
            anim.start();
            domanda.setText(result.get(0));
            // Even numbers from 0 to 99 pick the right side and odd numbers pick the left, 50
            // values each, so both sides are equally likely.
            int numRandom = new Random().nextInt(100);

            if(numRandom % 2 == 0){

                //la rispostain quale 0 è quella a destra
                quale = 0;
                // Element 2, the correct answer, goes on the right button, which onClick accepts
                // when quale is 0.
                btnDxTxt.setText(result.get(2));
                btnSxTxt.setText(result.get(1));

            }
            else{

                //la rispostain quale 1 è quella a sinistra
                quale = 1;
                // Element 2 goes on the left button this time, matching quale 1.
                btnDxTxt.setText(result.get(1));
                btnSxTxt.setText(result.get(2));
            }
        }

    }

    /**
     * Sets dots p2 to p20 back to the light color after a wrong answer; p1 is left as it is.
     */
    public void resettaP(){
        LinearLayout pallino = (LinearLayout) findViewById(R.id.p2);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p3);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p4);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p5);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p6);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p7);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p8);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p9);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p10);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p11);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p12);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p13);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p14);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p15);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p16);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p17);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p18);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p19);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));

         pallino = (LinearLayout) findViewById(R.id.p20);
        pallino.setBackgroundColor(getResources().getColor(R.color.chiaro));


    }

    /**
     * Stops the countdown before the dialog shows, so time doesn't pass while paused.
     */
    public void pausa(){

        mHandler.removeCallbacks(mUpdateTimeTask);

        dialogo = new Dialog(this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.setContentView(R.layout.dialogpausa);
        dialogo.setCancelable(false);

        View riprendiBtn = dialogo.findViewById(R.id.riprendi);
        View homeBtn =  dialogo.findViewById(R.id.home);
        View rinizia = dialogo.findViewById(R.id.Rinizia);

        riprendiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                // Resuming posts a tick at once, which takes one more tenth off the clock.
                mHandler.postDelayed(mUpdateTimeTask,0);
            }
        });
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                // Opens the home screen; unlike the result dialog, this button doesn't call
                // super.finish().
                Intent intento = new Intent(getApplicationContext(),QuizHome.class);
                startActivity(intento);
            }
        });
        rinizia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                // Restarts the same level in a new Scheda with a fresh clock and no wrong answers.
                Intent intento = new Intent(getApplicationContext(),Scheda.class);
                intento.putExtra("livello",livelloCor);
                startActivity(intento);
            }
        });

        dialogo.show();

    }

    /**
     * Runs every 100 ms on mHandler, taking one tenth of a second off decimi and redrawing the
     * clock.
     */
    Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            decimi--;
            // Splits the tenths into minutes, seconds and tenths, e.g. decimi=725 shows 1:12:5;
            // secondi keeps only the seconds part, which the finish dialog shows.
            secondi = (decimi/10)%60;
            int minuti = decimi/600;

            tempo.setText(minuti +":"+ secondi +":"+ decimi%10);

            final Animation anima = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            // In the last 15 seconds, 150 tenths or fewer, the clock icon shakes on every tick.
            if(decimi <= 150){
                final View img = findViewById(R.id.tempoImg);
                img.setAnimation(anima);
                anima.start();
            }

            // At zero the chain stops and the results are shown; otherwise the next tick is posted
            // 100 ms later.
            if(decimi == 0){
                anima.cancel();
                anima.reset();
                finish();
            }
            else {
                mHandler.postDelayed(this,100);
                }

        }
    };




}
