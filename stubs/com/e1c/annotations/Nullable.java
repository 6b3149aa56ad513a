// Stand-in for the maker's annotation package: a plain marker, no checks.
package com.e1c.annotations;

public @interface Nullable
{
}
