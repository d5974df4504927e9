/*
 * Holds a goal id and title; its string form is the title, which is null until set.
 */
package de.elmero.meinsalus.home.weekly_reports.report_progress;

import java.io.Serializable;

public class GoalHolder implements Serializable {

	public int      id    = -1;
	public String   title = null;


	@Override
	public String toString(){
		return title;
	}

}
