/**
 * Parameters across this package are treated as non-null unless annotated nullable.
 */
@ParametersAreNonnullByDefault
package com._1c.chassis.os.path;

import com.e1c.annotations.ParametersAreNonnullByDefault;
