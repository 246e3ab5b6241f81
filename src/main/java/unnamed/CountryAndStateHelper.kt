/*
 * Keeps a chain of four cached loaders for a country and state picker: the country list from the
 * API, the chosen country, that country's state list and the chosen state. Each loader's
 * startLoading loads the one before it, so loading the state pulls the state list, which pulls the
 * chosen country, which pulls the country list. Names given to the constructor are matched against
 * the fetched lists. Choosing a different country resets the state side so it is fetched again for
 * the new country.
 */
package unnamed

import com.caltevik.android.api.content.Country
import com.caltevik.android.api.content.State

internal class CountryAndStateHelper(
    countryString: String?,
    country: Country?,
    stateString: String?,
    state: State?
) {
    private inner class CountryList : CachedLoader<ArrayList<Country>>() {

        /**
         * Placeholder entry with _id "-1" and an empty name, put at index 0 of the fetched list
         * and chosen when no country name matches.
         */
        val emptyCountry = Country()

        init {
            emptyCountry._id = "-1"
            emptyCountry.name = ""
        }

        override fun startLoading() {
            ApiHelper.getInstance().getCountries(object : ApiCallback<List<Country>> {
                override fun onSuccess(result: List<Country>) {
                    // An ArrayList from the API gets the placeholder added in place, while any
                    // other list is copied first; for [A, B] the delivered list is [empty, A, B].
                    val countries = if (result is ArrayList<Country>) result else ArrayList(result)
                    countries.add(0, emptyCountry)
                    deliverValue(countries)
                }

                override fun onFailure(e: Exception) {
                    deliverError(e)
                }
            })
        }
    }

    private val countryList = CountryList()

    private inner class CountrySelection(
        private val countryName: String?,
        initialValue: Country?
    ) : CachedLoader<Country>() {

        init {
            value = initialValue
        }

        override fun startLoading() {
            countryList.load(false, object : ValueLoader.ErrorCallback<ArrayList<Country>> {
                override fun onResult(countries: ArrayList<Country>) {
                    // Matching is by exact name, so a null name or one not in the list, such as
                    // "C" against [empty, A, B], selects emptyCountry.
                    var country = countries.firstOrNull { it.name == countryName }
                    if (country == null) {
                        country = countryList.emptyCountry
                    }
                    select(country)
                }

                override fun onError(e: Exception) {
                    deliverError(e)
                }
            })
        }

        // Sends setValue calls through select so they also follow the state reset rule.
        override fun setValue(value: Country?) {
            select(value)
        }

        fun select(country: Country?) {
            // Only a change of _id resets the states. Picking the same country again keeps the
            // chosen state, while going from a country with _id "12" to emptyCountry ("-1") sets
            // the state list to null and selects no state before the new country is delivered.
            if (value?._id != country?._id) {
                stateList.setValue(null)
                stateSelection.select(null)
            }
            deliverValue(country)
        }
    }


    private inner class StateList : CachedLoader<ArrayList<State>>() {
        val emptyState: State = State()

        init {
            emptyState._id = "-1"
            emptyState.name = ""
        }

        override fun startLoading() {
            countrySelection.load(false, object : ValueLoader.ErrorCallback<Country> {
                override fun onResult(country: Country) {
                    // A country without states delivers a null list and makes no API call;
                    // StateSelection then selects null.
                    if (country.haveStatesOrProvinces) {
                        ApiHelper.getInstance().getStates(country._id, object : ApiCallback<List<State>> {
                            override fun onSuccess(value: List<State>) {
                                val list = if (value is ArrayList<State>) value else ArrayList(value)
                                // Follows the same placeholder rule as the country list:
                                // emptyState sits at index 0 and is chosen when no name matches.
                                list.add(0, emptyState)
                                deliverValue(list)
                            }

                            override fun onFailure(e: Exception) {
                                deliverError(e)
                            }

                        })
                    } else {
                        deliverValue(null)
                    }
                }

                override fun onError(e: Exception) {
                    deliverError(e)
                }

            })
        }
    }

    private val countrySelection = CountrySelection(countryString, country)

    private val stateList = StateList()

    private inner class StateSelection(var stateName: String?, initialValue: State?) : CachedLoader<State>() {
        init {
            value = initialValue
        }

        override fun startLoading() {
            stateList.load(false, object : ValueLoader.ErrorCallback<ArrayList<State>> {
                // A null list means the country has no states, so no state is selected, not even
                // emptyState.
                override fun onResult(states: ArrayList<State>?) {
                    if (states != null) {
                        var state = states.firstOrNull { it.name == stateName }
                        if (state == null) {
                            state = stateList.emptyState
                        }
                        select(state)
                    } else {
                        select(null)
                    }
                }

                override fun onError(e: Exception) {
                    deliverError(e)
                }
            })
        }

        override fun setValue(value: State?) {
            select(value)
        }

        fun select(state: State?) {
            deliverValue(state)
            // The name from the constructor is used only until the first select. Later loads match
            // on null and fall back to emptyState unless some state's name is null.
            stateName = null
        }

    }

    private val stateSelection = StateSelection(stateString, state)

    fun setCountry(country: Country?) {
        countrySelection.select(country)
    }

    fun setState(state: State?) {
        stateSelection.select(state)
    }

    fun loadCountries(callback: ValueLoader.Callback<ArrayList<Country>>) {
        countryList.load(false, callback)
    }

    val country: Country? get() = countrySelection.peekValue()

    fun loadCountry(callback: ValueLoader.Callback<Country>) {
        countrySelection.load(false, callback)
    }

    fun loadStates(callback: ValueLoader.Callback<ArrayList<State>>) {
        stateList.load(false, callback)
    }

    val state: State? get() = stateSelection.peekValue()

    fun loadState(callback: ValueLoader.Callback<State>) {
        stateSelection.load(false, callback)
    }
}
