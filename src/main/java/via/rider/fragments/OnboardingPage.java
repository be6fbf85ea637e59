/*
 * Enumerates four onboarding pages, PAGE_ONE to PAGE_FOUR.
 */
package via.rider.fragments;

public enum OnboardingPage {
    PAGE_ONE,
    PAGE_TWO,
    PAGE_THREE,
    PAGE_FOUR,
}
