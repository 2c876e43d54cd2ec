package com.lanronia.talon.core.support.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Translates between the tree element types and the object types; they share their ids.
 */
public final class ETTypeTranslator
{
	private ETTypeTranslator()
	{}

	public static EnumObjectType toEnumObjectType(ETElementTypeEnum type)
	{
		return EnumObjectType.get(type.getValue());
	}

	public static ETElementTypeEnum toETElementTypeEnum(EnumObjectType type, EnumServerType serverType)
	{
		return ETElementTypeEnum.getEnum(type.getType());
	}
}
