package com.lanronia.talon.ui.icons;

/**
 * An interface for representing valid image info.
 */
public interface IETImageInfo
{
	/**
	 * Get/set Accessor for Image ID string
	 * 
	 * @return The Image ID
	 */
	public String getImageID();

	/**
	 * Sets the ID of the Image
	 * 
	 * @param newVal The new ID Value
	 */
	public void setImageID(String newVal);

	/**
	 * The name of the image file
	 * 
	 * @return the name of the image file
	 */
	public String getImageFile();

	/**
	 * Set the Image File
	 * 
	 * @param newVal The new File name
	 */
	public void setImageFile(String newVal);

	/**
	 * Get the invalid image file
	 */
	public String getInvalidImageFile();

	/**
	 * Set the invalid image file
	 */
	public void setInvalidImageFile(String newVal);
}
