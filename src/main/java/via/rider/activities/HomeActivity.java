package via.rider.activities;

public abstract class HomeActivity extends BaseRiderActivity2 {
}
