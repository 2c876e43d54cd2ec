package com.lanronia.talon.ui.icons;

/**
 * The basic implementation of the IETImageInfo interface
 */
public class ETImageInfo implements IETImageInfo, IETInvalidImageInfo
{
	private String imageID;
	private String imageFile;
	private String invalidImageFile;

	/**
	 * Get/set Accessor for Image ID string
	 * 
	 * @return The Image ID
	 */
	public String getImageID()
	{
		return imageID;
	}

	/**
	 * Sets the ID of the Image
	 * 
	 * @param newVal
	 *            The new ID Value
	 */
	public void setImageID(String newVal)
	{
		imageID = newVal;
	}

	/**
	 * The name of the image file
	 * 
	 * @return the name of the image file
	 */
	public String getImageFile()
	{
		return imageFile;
	}

	/**
	 * Set the Image File
	 * 
	 * @param newVal
	 *            The new File name
	 */
	public void setImageFile(String newVal)
	{
		imageFile = newVal;
	}

	/**
	 * Get the invalid image file
	 */
	public String getInvalidImageFile()
	{
		return invalidImageFile;
	}

	/**
	 * Set the invalid image file
	 */
	public void setInvalidImageFile(String newVal)
	{
		invalidImageFile = newVal;
	}
}
