package com.lanronia.talon.ui.icons;

/**********************************************************************************************************************
 * IETInvalidImageInfo This interface resembles an object used to relate an invalid image to a valid one. It also handles a relation to
 * an image file and mask file which will be used with specialized icon rendering.
 **********************************************************************************************************************/
public interface IETInvalidImageInfo
{
	/**
	 * getInvalidImageFile The full file specification of an 'invalid' image that could be used instead of this image.
	 * 
	 * @return The full file specification of the invalid image file
	 */
	public String getInvalidImageFile();

	/**
	 * setInvalidImageFile The full file specification of an 'invalid' image that could be used instead of this image.
	 * 
	 * @param newVal The full file specification of the invalid image file
	 */
	public void setInvalidImageFile(String newVal);
}
