// Stand-in for the maker's i18n package: marks an interface of messages for LocalizableFactory.
package com.e1c.g5.i18n;

public @interface Localizable
{
}
