/*
 * Second Descriptor token; its captured type equals DescriptorTypeToken's.
 */
package unnamed

import com.caltevik.android.api.content.Descriptor
import com.google.gson.reflect.TypeToken

class DescriptorTypeToken2 : TypeToken<Descriptor>()
