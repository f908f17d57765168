/*
 * Main menu. It starts Swarm when a network is available and "traguardo" is nonzero in "myPref".
 * It wires the menu buttons to More, Livelli and HowTo, and shows a welcome toast until HowTo or
 * Livelli sets "isFirst". Back asks for confirmation and, on yes, brings up the home screen
 * instead of finishing. The score button only shows a notice.
 */
package com.prilavio.quiz.pazzo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActivity;

public class QuizHome extends SwarmActivity implements View.OnClickListener {

	Handler mHandler;
	View gioca;
	View score;
	View vision;
	View howTo;
	View more;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
	      
	  /** If Network is available and "traguardo" is set, activate Swarm **/
	    
	    
	 if(Net.isNetworkAvailable(this) && settings.getInt("traguardo", 0) != 0){
		    Swarm.init(this, 2065, "YOUR_SWARM_APP_KEY");  // SWARM INIZIALIZZATION
	 }
	
	    
	    setContentView(R.layout.activity_quiz_home);
	    
	    gioca = findViewById(R.id.gioca);
	    howTo = findViewById(R.id.howto);
	    score = findViewById(R.id.score);
	    vision = findViewById(R.id.vision);
	    more = findViewById(R.id.pausa);
		
	    more.setOnClickListener(this);
	    gioca.setOnClickListener(this);
	    score.setOnClickListener(this);
	    howTo.setOnClickListener(this);
	    
	    
	    
			// "isFirst" defaults to 0, so the toast appears on every creation until HowTo or
			// Livelli writes 1.
			if (settings.getInt("isFirst", 0) == 0) {
			Toast customToast = Toast.makeText(getBaseContext(),
					"Benvenuto!\n\n"
					+ "Prima di giocare, guarda COME FUNZIONA. \n\n"
					+ "E' importante!",
				    Toast.LENGTH_SHORT);
			
			
			customToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			customToast.show();
			}

	}
	
	/**
	 * Replaces the default finish-on-back. This activity stays in its task while the launcher
	 * comes to the front.
	 */
	@Override
	public void onBackPressed() {
		
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	// ACTION_MAIN with CATEGORY_HOME targets the launcher, and
	            	// FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
	            	Intent intent = new Intent(Intent.ACTION_MAIN);
	        		intent.addCategory(Intent.CATEGORY_HOME);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startActivity(intent);
					dialog.dismiss();
	        		break;

	            case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
	                break;
	            }
	        }
	    };

	    new AlertDialog.Builder(this).setTitle("Uscita").setMessage("Sicuro di voler uscire?").setPositiveButton("Sì", dialogClickListener)
	            .setNegativeButton("No", dialogClickListener).show();

	}

	@Override
	 public void onClick(View v) {
		// Ids are compared one by one, and each click matches at most one branch.
		if (v.getId() == R.id.pausa) {
			 Intent i = new Intent(this, More.class);
			startActivity(i);
        }
		
		if (v.getId() == R.id.gioca) {
		 Intent i = new Intent(this, Livelli.class);
		 startActivity(i);
		}
		
		
		if (v.getId() == R.id.howto) {
			 Intent i = new Intent(this, HowTo.class);
				startActivity(i);
	        }
		
		// No leaderboard is opened here; the user only sees this toast.
		if (v.getId() == R.id.score) {
			Toast.makeText(getApplicationContext(), "Classifica attualmente non disponibile.", Toast.LENGTH_LONG).show();

		}

	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	
}
