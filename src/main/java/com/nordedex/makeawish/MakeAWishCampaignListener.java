package com.nordedex.makeawish;

/**
 * Interface for the MakeAWish campaign response.
 * The return params are: status, succeeded (true on success, false on error) and message.
 */
public interface MakeAWishCampaignListener
{
	/**
	 * Reports the campaign outcome as a status code, a success flag and a message.
	 */
	void onCampaignResponse( int status, boolean succeeded, String message );
}
