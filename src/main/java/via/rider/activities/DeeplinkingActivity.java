package via.rider.activities;

public abstract class DeeplinkingActivity extends BaseRiderActivity2 {
}
