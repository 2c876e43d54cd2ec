package com.lanronia.talon.ui.icons;

/**
 * This is an association between a type (e.g., UML Node or others) and the id string mapping to the image in the image repository of the
 * ETIconManager.
 */
public class TypeImageAssociation
{
	/**
	 * The ID string
	 */
	private String imageID;
	
	/**
	 * The type for the ID
	 */
	private String objectType;

	/**
	 * Gets the image id
	 * 
	 * @return The associated image id
	 */
	public String getImageID()
	{
		return imageID;
	}

	/**
	 * Sets the image id
	 * 
	 * @param newVal The newVal of the image
	 */
	public void setImageID(String newVal)
	{
		imageID = newVal;
	}

	/**
	 * Gets the object type
	 * 
	 * @return The associated object type
	 */
	public String getObjectType()
	{
		return objectType;
	}

	/**
	 * Sets the object type
	 * 
	 * @param newVal The new type for the object
	 */
	public void setObjectType(String newVal)
	{
		objectType = newVal;
	}
}
