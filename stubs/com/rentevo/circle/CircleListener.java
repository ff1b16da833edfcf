// Stand-in for the Circle SDK's listener, which the game's activity implements.
package com.rentevo.circle;

public interface CircleListener {
	void onCircleGameStart();

	void onCircleGameResume();

	void onCircleLogoEnd();

	void onCircleNewsClickEvent(String newsId);
}
