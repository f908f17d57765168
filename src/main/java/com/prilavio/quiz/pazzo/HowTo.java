/*
 * Shows the how-to screen and records in the "myPref" preferences that it was seen. Clicking the
 * view with id pausa returns to QuizHome.
 */
package com.prilavio.quiz.pazzo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class HowTo extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_how_to);

	   
	    View back = findViewById(R.id.pausa);
		back.setOnClickListener(this);
		
		
		//segna che la guida è stata vista
		SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
		// QuizHome shows its welcome toast only while "isFirst" is 0, so writing 1 here stops it.
		// commit writes synchronously, before the screen is used.
		settings.edit().putInt("isFirst", 1).commit();
		
		
	    

	}


	@Override
	public void onClick(View v) {
		
		 if (v.getId() == R.id.pausa) {
			 Intent i = new Intent(this, QuizHome.class);
						startActivity(i);
		        }
	}

}
