/*
 * Lists eighteen levels. Each level is a view liv1..liv18 with a score label l1..l18, filled from
 * the "myPref" int stored under the level number as key, and a label shows the total of those
 * scores. Clicking any level opens Scheda and passes the clicked view's tag as the "livello"
 * extra. Swarm is started only when Net reports an available network.
 */
package com.prilavio.quiz.pazzo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActivity;

public class Livelli extends SwarmActivity implements View.OnClickListener {
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_livelli);
	    
	    /**  Swarm Area **/
		
	    if(Net.isNetworkAvailable(this))
	    Swarm.init(this, 2065, "YOUR_SWARM_APP_KEY");  // SWARM INIZIALIZZATION
	    
		TextView tutto = (TextView) findViewById(R.id.totaltext);
		tutto.setText("Total: " +getFinal());
		
		SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Also marks the guide as seen, so QuizHome's welcome toast stops even if HowTo was never
		// opened.
		editor.putInt("isFirst", 1);
		
		editor.commit();
		
		//ciclo che collega i livelli e mostra i loro punteggi
		for (int z=1; z<=18; z++) {
		// Ids are looked up by name at run time, so the layout must define liv1..liv18 and l1..l18
		// under these exact names.
		int resID = getResources().getIdentifier("liv"+z, "id", "com.prilavio.quiz.pazzo");
		findViewById(resID).setOnClickListener(this);
		int res2ID = getResources().getIdentifier("l"+z, "id", "com.prilavio.quiz.pazzo");
		SharedPreferences settingo = getSharedPreferences("myPref", MODE_PRIVATE);
		TextView txt = (TextView) findViewById(res2ID);
		txt.setText(""+settingo.getInt(""+z, 0));
		}
		
		
		
		
	    

	}


	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, Scheda.class);
		// Every level view needs a tag, because its string is the level identifier passed to
		// Scheda.
		Log.i("passat", v.getTag().toString());
		i.putExtra("livello", v.getTag().toString());
		startActivity(i);
	}
	
	/**
	 * Sums the keys "1" to "18", and a level with no saved score counts as 0. For example, scores
	 * of 3 and 5 on two levels with none elsewhere give 8.
	 */
	public int getFinal (){
		int total=0;
		for (int z=1; z<=18; z++){
			SharedPreferences settingo = getSharedPreferences("myPref", MODE_PRIVATE);				
			total+=settingo.getInt(""+z, 0);
		}
		return total;
	}


}
